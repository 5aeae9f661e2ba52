/*
 * Starts the launcher the way the home screen does, from a MAIN/LAUNCHER intent, on a 1080x1920 px
 * phone (360x640 dp at density 3). It runs the game's create and 100 ms of main-looper time, then
 * prints the EULA dialog and each layout child with its size. It asserts nothing and fails only if
 * something throws.
 */
package com.talvenix.android.shapetopia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.Gdx;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: launches the game as Android's launcher does on a phone and prints what a user sees. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PhoneLaunch {
	@Test
	public void launch() {
		final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get();
		// The render thread's one part the game needs: no GL frame is drawn on this host.
		Gdx.app.getApplicationListener().create();
		// Advancing the clock runs posted and briefly delayed work, so views are laid out before
		// their sizes are read; without a layout pass they would print 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		final AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("=== EULA dialog (showing: " + eula.isShowing() + ")");
		System.out.println("Title: " + shadowOf(eula).getTitle());
		System.out.println("Message:\n" + shadowOf(eula).getMessage());
		// getButton returns the buttons only once the dialog has been shown, which setup has
		// already done.
		System.out.println("Buttons: [" + eula.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
				+ eula.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");

		System.out.println("=== Content layout, " + launcher.layout.getWidth() + "x" + launcher.layout.getHeight() + " px");
		for (int i = 0; i < launcher.layout.getChildCount(); i++) {
			final View view = launcher.layout.getChildAt(i);
			System.out.println(view.getClass().getName() + ", " + view.getWidth() + "x" + view.getHeight() + " px");
		}
	}
}
