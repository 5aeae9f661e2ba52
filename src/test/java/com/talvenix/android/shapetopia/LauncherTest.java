/*
 * Robolectric tests that build AndroidLauncher as an activity and check its view tree, EULA, URL
 * opening, device checks, focus handling and exit. ServicesTest imports launch and install, and
 * deviceChecks uses ServicesTest.setNetwork, so a change to a helper affects both classes.
 */
package com.talvenix.android.shapetopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.talvenix.android.common.GameId;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's start, its EULA and its device checks. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/** Starts the launcher on a phone-sized screen, 1080 px wide. */
	static AndroidLauncher launch() {
		// xxhdpi is density 3, so 360 dp gives 1080 px; ServicesTest expects a 150 px banner here.
		return launch("w360dp-h640dp-xxhdpi");
	}

	static AndroidLauncher launch(String qualifiers) {
		// Must come before the build, since resources and display metrics are read during
		// creation.
		RuntimeEnvironment.setQualifiers(qualifiers);
		// setup runs create through visible, so on return the layout exists and the EULA is
		// showing.
		return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	static void install(String packageName) {
		final PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// The button posts the dismissal to the main looper; idling runs it before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsWithTheGameViewAndTheEula() {
		final AndroidLauncher launcher = launch();
		assertSame(launcher.layout, ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(((AndroidGraphics) Gdx.graphics).getView(), launcher.layout.getChildAt(0));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void tooSmallScreenToastsAndFinishes() {
		// Without qualifiers Robolectric's default screen is used, which the launcher rejects;
		// create alone reaches the toast and the finish.
		final AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(launcher.getString(R.string.screen_too_small), ShadowToast.getTextOfLatestToast());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void eulaAcceptedIsStoredAndNotAskedAgain() throws Exception {
		launch();
		final AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Shapetopia V1.0", shadowOf(eula).getTitle());
		// The relative path needs the module root as working directory when tests run.
		assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/eula/eula.txt"))), shadowOf(eula).getMessage());
		click(eula, DialogInterface.BUTTON_POSITIVE);
		assertFalse(eula.isShowing());
		// Acceptance is stored under eula_1 in the default preferences, which the relaunch below
		// reads.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("eula_1", false));
		launch();
		// The latest dialog is still the first, so the relaunch showed none.
		assertSame(eula, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void eulaRejectedFinishesAndStoresNothing() {
		final AndroidLauncher launcher = launch();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(launcher.isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(launcher).getAll().isEmpty());
	}

	@Test
	public void openUrlViewsTheUri() {
		final AndroidLauncher launcher = launch();
		launcher.openUrl("https://example.com/more");
		final Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/more"), intent.getData());
	}

	@Test
	public void deviceChecks() {
		final AndroidLauncher launcher = launch();
		// Robolectric starts with a connected network and no installer recorded, so of the boolean
		// checks only the network begins true.
		assertTrue(launcher.isNetworkConnected());
		assertFalse(launcher.isInstalledFromStore());
		assertFalse(launcher.hasAdBlocker());
		assertFalse(launcher.isPlayServicesAvailable());
		assertEquals("1.0", launcher.getVersionName());
		assertEquals(GameId.SHAPETOPIA, launcher.getGameId());

		ServicesTest.setNetwork(null);
		assertFalse(launcher.isNetworkConnected());
		// An installer other than com.android.vending leaves the store check false; the Play
		// Store's package makes it true.
		launcher.getPackageManager().setInstallerPackageName(launcher.getPackageName(), "com.example.otherstore");
		assertFalse(launcher.isInstalledFromStore());
		launcher.getPackageManager().setInstallerPackageName(launcher.getPackageName(), "com.android.vending");
		assertTrue(launcher.isInstalledFromStore());
		install("org.adaway");
		assertTrue(launcher.hasAdBlocker());
		// This package name is what the Play services stub looks up.
		install("com.google.android.gms");
		assertTrue(launcher.isPlayServicesAvailable());
	}

	@Test
	public void focusStopsAndRestartsRendering() {
		final AndroidLauncher launcher = launch();
		launcher.onWindowFocusChanged(false);
		assertFalse(Gdx.graphics.isContinuousRendering());
		launcher.onWindowFocusChanged(true);
		assertTrue(Gdx.graphics.isContinuousRendering());
	}

	@Test
	public void exitAppFinishesAndExitsWithZero() {
		final AndroidLauncher launcher = launch();
		// Starts at -1 so a run that never reaches System.exit cannot pass.
		final int[] status = { -1 };
		final SecurityManager previous = System.getSecurityManager();
		// checkExit records the status and throws, so System.exit returns to the test instead of
		// ending the JVM; the empty checkPermission lets everything else through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			launcher.exitApp();
			fail();
		} catch (SecurityException expected) {
			// System.exit was asked for
		} finally {
			// Restored even on failure, so later tests in the same JVM can exit normally.
			System.setSecurityManager(previous);
		}
		// Since the intercepted exit throws, finish must be called before System.exit, or it would
		// never run.
		assertTrue(launcher.isFinishing());
		assertEquals(0, status[0]);
	}
}
