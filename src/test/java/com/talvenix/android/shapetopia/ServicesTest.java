/*
 * Robolectric tests of the banner, interstitial and Play Games paths, run against the stubbed ad,
 * Flurry and Play Games classes. Results are read from the Android log, where the Flurry stub
 * writes each event, and from the stub games client's in-memory sets.
 */
package com.talvenix.android.shapetopia;

import static com.talvenix.android.shapetopia.LauncherTest.install;
import static com.talvenix.android.shapetopia.LauncherTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.c;
import com.talvenix.android.common.Difficulty;
import com.talvenix.android.common.GameCore;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Banner and interstitial ads, and Play Games, through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	static boolean logged(String event) {
		// Adds the Flurry stub's "event " prefix, so GameCore's event names can be searched as
		// written.
		return logged("FlurryAgent", "event " + event);
	}

	/** Does the game thread's part: runs what Gdx.app.postRunnable queued. */
	static void runGameThread() {
		// Copies and clears the queue under its lock before running, so a runnable that posts more
		// work leaves it for the next call.
		final Array<Runnable> runnables = ((AndroidApplication) Gdx.app).getRunnables();
		final Array<Runnable> queued;
		synchronized (runnables) {
			queued = new Array<Runnable>(runnables);
			runnables.clear();
		}
		for (Runnable runnable : queued) {
			runnable.run();
		}
	}

	static void setNetwork(NetworkInfo network) {
		// Null means no active network: the launcher's connectivity check fails and, through the
		// ad stubs, every ad load fails.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
	}

	static void addGoogleAccount() {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
	}

	@Test
	public void bannerShowsAndForwardsUntilHidden() {
		final AndroidLauncher launcher = launch();
		// No GL thread runs here, so the game's create is called by hand; it registers GameCore as
		// banner listener.
		Gdx.app.getApplicationListener().create();
		assertSame(launcher.layout, launcher.adView.getParent());
		assertTrue(logged("Banner: ad received"));
		// A second attach does not replace the listener: adListener stays the GameCore that the
		// app runs.
		launcher.attachAdListener(new GameCore(launcher));
		assertSame(Gdx.app.getApplicationListener(), launcher.adListener);
		launcher.adView.performClick();
		assertTrue(logged("Banner: left application"));

		launcher.hideAd();
		assertNull(launcher.adView.getParent());
		ShadowLog.clear();
		launcher.adView.performClick();
		assertFalse(logged("Banner: left application"));
	}

	@Test
	public void bannerFailureReachesTheGame() {
		setNetwork(null);
		launch();
		Gdx.app.getApplicationListener().create();
		assertTrue(logged("Banner: failure notified"));
	}

	@Test
	public void adHeightFollowsTheScreenWidth() {
		// Height is the chosen ad size's dp height times density: 50 x 3 = 150 on the xxhdpi
		// phone, 60 x 2 = 120 at 468 dp xhdpi, 90 x 2 = 180 at 728 dp.
		assertEquals(150, launch().getAdHeight());
		assertEquals(120, launch("w468dp-h800dp-xhdpi").getAdHeight());
		assertEquals(180, launch("w728dp-h1024dp-xhdpi").getAdHeight());
	}

	@Test
	public void interstitialShowsOnTheSecondCallAndHoldsTheCallbackUntilClosed() {
		final AndroidLauncher launcher = launch();
		final int[] runs = { 0 };
		final Runnable callback = new Runnable() {
			@Override
			public void run() {
				runs[0]++;
			}
		};
		// Nothing is loaded yet, so no ad shows, the callback runs at once and a load starts,
		// which succeeds.
		assertFalse(launcher.showInterstitial(callback));
		assertEquals(1, runs[0]);
		final InterstitialAd first = launcher.interstitialAd;
		assertTrue(launcher.interstitialLoaded);

		// Now an ad is loaded; the stub closes it on show, yet the callback only runs from the
		// game thread's queue.
		assertTrue(launcher.showInterstitial(callback));
		assertEquals(1, runs[0]);
		runGameThread();
		assertEquals(2, runs[0]);
		assertNotSame(first, launcher.interstitialAd);
		assertTrue(launcher.interstitialLoaded);
		// Though an ad is loaded again, this third call shows none and runs the callback directly.
		assertFalse(launcher.showInterstitial(callback));
		assertEquals(3, runs[0]);
	}

	@Test
	public void interstitialLoadsAgainAfterAFailure() {
		final AndroidLauncher launcher = launch();
		final NetworkInfo connected = launcher.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		setNetwork(null);
		// Without network the load fails and interstitialAd is left null; a null callback is
		// accepted here.
		assertFalse(launcher.showInterstitial(null));
		assertNull(launcher.interstitialAd);
		assertTrue(logged("Interstitial: failure notified"));

		setNetwork(connected);
		assertFalse(launcher.showInterstitial(null));
		assertTrue(launcher.interstitialLoaded);
	}

	@Test
	public void playGamesSignsInThenRunsTheRequest() {
		// Both are set before launch because the launcher sets up Play Games while the activity is
		// created, as the last test shows.
		install("com.google.android.gms");
		addGoogleAccount();
		final AndroidLauncher launcher = launch();
		launcher.showAchievements();
		assertTrue(launcher.isSignedIn());
		assertEquals(c.ACTION_ACHIEVEMENTS, shadowOf(launcher).getNextStartedActivity().getAction());

		launcher.showAllLeaderboards();
		assertNull(shadowOf(launcher).getNextStartedActivity().getStringExtra(c.EXTRA_LEADERBOARD_ID));
		launcher.showLeaderboard(Difficulty.hard);
		assertEquals("YOUR_LEADERBOARD_HARD_ID", shadowOf(launcher).getNextStartedActivity().getStringExtra(c.EXTRA_LEADERBOARD_ID));
		launcher.submitScore(Difficulty.medium, 42);
		// The stub client keeps each leaderboard's best score, so 42 is read back for medium.
		assertEquals(Long.valueOf(42), launcher.gameHelper.b().bestScores.get("YOUR_LEADERBOARD_MEDIUM_ID"));

		// Only 3 to 7 map to achievements: 2 is logged as invalid, and 8 and 9 unlock nothing.
		for (int jewels = 2; jewels <= 9; jewels++) {
			launcher.unlockAchievement(jewels);
		}
		assertEquals(new HashSet<String>(Arrays.asList("YOUR_ACHIEVEMENT_3_JEWELS_ID", "YOUR_ACHIEVEMENT_4_JEWELS_ID",
				"YOUR_ACHIEVEMENT_5_JEWELS_ID", "YOUR_ACHIEVEMENT_6_JEWELS_ID", "YOUR_ACHIEVEMENT_7_JEWELS_ID")),
				launcher.gameHelper.b().unlocked);
		assertTrue(logged("Shapetopia", "gpgs: unlockAchievement() - invalid numJewels=2"));
	}

	@Test
	public void playGamesWithoutAnAccountOrServicesDoesNothing() {
		install("com.google.android.gms");
		AndroidLauncher launcher = launch();
		launcher.showAchievements();
		assertFalse(launcher.isSignedIn());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		// Without Play services at launch gameHelper stays null, so requests do nothing even with
		// an account.
		shadowOf(launcher.getPackageManager()).deletePackage("com.google.android.gms");
		addGoogleAccount();
		launcher = launch();
		launcher.showAchievements();
		assertNull(launcher.gameHelper);
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
