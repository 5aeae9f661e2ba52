/*
 * Hosts the libGDX game on Android and implements ActionResolver, so the shared game code can
 * reach platform services: banner and interstitial ads, Flurry events, URL opening, device and
 * install checks, and leaderboard and achievement calls through gameHelper. onCreate builds the
 * view tree with the game view inside a RelativeLayout, picks a banner size from the screen width,
 * and creates gameHelper only when isPlayServicesAvailable holds. View changes are posted with
 * runOnUiThread, while interstitial close handling goes back to the render thread through
 * Gdx.app.postRunnable. Games calls made while signed out park themselves in pendingAction and are
 * rerun from the b() callback of the listener registered on gameHelper.
 */
package com.talvenix.android.shapetopia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.flurry.android.FlurryAgent;
import com.google.a.a.a.a_2;
import com.google.a.a.a.b;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.e;
import com.google.android.gms.games.c;
import com.talvenix.android.common.ActionResolver;
import com.talvenix.android.common.AdEventListener;
import com.talvenix.android.common.Difficulty;
import com.talvenix.android.common.GameCore;
import com.talvenix.android.common.GameId;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class AndroidLauncher extends AndroidApplication implements ActionResolver {
	private View gameView;
	private GameCore game;

	RelativeLayout layout;
	RelativeLayout.LayoutParams layoutParams;

	// AdMob
	AdView adView;
	AdEventListener adListener;
	private boolean adListenerAttached = false;
	private int adWidth;
	private int adHeight;

	/**
	 * Builds a fresh request for every load, with the emulator registered as a test device.
	 */
	final AdRequest adRequest() {
		return new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	}

	/**
	 * Only the first call after start, or after hideAd, takes effect; a second call while attached
	 * keeps the old listener. The banner is kept out of the layout until this point. The flag is
	 * set at once, before the posted add runs, and add and remove share the UI queue, so a hideAd
	 * right after still removes the view after it was added.
	 */
	@Override
	public void attachAdListener(final AdEventListener adl) {
		if (!adListenerAttached) {
			adListener = adl;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adView != null) {
						Gdx.app.log("ads", "---> trying to display admob ad");
						layout.addView(adView, layoutParams);
						adView.loadAd(adRequest());
					}
				}
			});

			adListenerAttached = true;
		}
	}

	/**
	 * Does nothing unless a listener is attached. The view is removed but not destroyed, so
	 * attachAdListener can add and load it again, and nulling adListener makes the banner
	 * callbacks set up in onCreate drop later events.
	 */
	@Override
	public void hideAd() {
		if (adListenerAttached) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adView != null) {
						Gdx.app.log("ads", "--> hide admob ad");
						layout.removeView(adView);
					}
				}
			});

			adListener = null;
			adListenerAttached = false;
		}
	}

	@Override
	public int getAdHeight() {
		return adHeight;
	}

	@Override
	public void openUrl(final String uri) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			}
		});
	}

	/**
	 * Replaced with a new instance by each loadInterstitial and set to null when a load fails,
	 * which is what lets showInterstitial start another load.
	 */
	InterstitialAd interstitialAd = null;
	/**
	 * Set by onAdLoaded and cleared by onAdClosed, so a closed ad is not offered again while the
	 * next one loads.
	 */
	boolean interstitialLoaded = false;
	/**
	 * Held while an interstitial is on screen and run on the render thread after it closes.
	 */
	Runnable interstitialCallback = null;
	/**
	 * Counts showInterstitial calls since an ad was last shown.
	 */
	private int interstitialCounter = 0;

	/**
	 * Returns true when an ad is being shown; the callback then waits until the ad closes,
	 * otherwise it runs at once on the calling thread.
	 */
	@Override
	public boolean showInterstitial(final Runnable callback) {
		boolean displayed = false;

		// The counter is pre-incremented, so with a loaded ad the 1st call runs the callback and
		// the 2nd shows the ad and resets the counter to 0. If no ad is ready on the 2nd call the
		// counter keeps growing, and the next call that finds a loaded ad shows it.
		if (++interstitialCounter >= 2 && interstitialAd != null && interstitialLoaded) {
			interstitialCallback = callback;
			interstitialCounter = 0;

			Gdx.app.log("interstitial", "showInterstitialAd()");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}
			});

			displayed = true;
		} else {
			if (callback != null) {
				callback.run();
			}

			// An ad that is not loaded yet is still loading, or its reload is queued, so only a
			// missing ad starts a load. A failed load nulls interstitialAd, so this retries it.
			if (interstitialAd == null) {
				loadInterstitial();
			}
		}

		return displayed;
	}

	/**
	 * Each call creates a new ad on the UI thread. A close runs the held callback on the render
	 * thread and loads the next ad right away; a failure only nulls the field and waits for
	 * showInterstitial to retry.
	 */
	@Override
	public void loadInterstitial() {
		Gdx.app.log("interstitial", "loadInterstitialAd()");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitialAd = new InterstitialAd(AndroidLauncher.this);
				interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID_INTERSTITIAL");

				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						interstitialLoaded = false;
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								if (interstitialCallback != null) {
									interstitialCallback.run();
								}
								interstitialCallback = null;
								loadInterstitial();
							}
						});
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						Gdx.app.error("interstitial", "onFailedToReceiveAd() => " + errorCode);
						logEvent("Interstitial: failure notified");
						interstitialAd = null;
					}

					@Override
					public void onAdLoaded() {
						interstitialLoaded = true;
						logEvent("Interstitial: ad received");
					}
				});

				interstitialAd.loadAd(adRequest());
			}
		});
	}

	@Override
	public GameId getGameId() {
		return GameId.SHAPETOPIA;
	}

	@Override
	public String getFlurryVersion() {
		return FlurryAgent.getReleaseVersion();
	}

	@Override
	public String getVersionName() {
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// ignore exception
		}

		// Falls back to "(unknown)" when the package lookup fails.
		return pInfo != null ? pInfo.versionName : "(unknown)";
	}

	@Override
	public boolean hasAdBlocker() {
		boolean hasAdBlocker = false;

		final String[] BLOCKER_APPS = {
				"com.bigtincan.android.adfree"
				, "com.bigtincan.adfree"
				, "org.adaway"
				, "org.adblockplus.android"
				, "waterdev.adremoval"
				, "de.ub0r.android.adBlock"
		};

		final PackageManager pm = getPackageManager();
		// getPackageInfo throws NameNotFoundException for an absent package, which is how each
		// name is tested; the loop stops at the first hit.
		for (String s : BLOCKER_APPS) {
			boolean appInstalled = false;

			try {
				pm.getPackageInfo(s, PackageManager.GET_ACTIVITIES);
				appInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				appInstalled = false;
			}

			if (appInstalled) {
				hasAdBlocker = true;
				break;
			}
		}

		if (!hasAdBlocker) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")));

				String line;
				while ((line = br.readLine()) != null) {
					// The substring test is case-sensitive, so a line holding only "AdMob" would
					// not match.
					if (line.contains("admob")) {
						hasAdBlocker = true;
						break;
					}
				}
			} catch (IOException e) {
				// ignore
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}

		return hasAdBlocker;
	}

	@Override
	public boolean isNetworkConnected() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network counts as offline.
		return netInfo == null ? false : netInfo.isConnected();
	}

	@Override
	public boolean isInstalledFromStore() {
		final String installer = getPackageManager().getInstallerPackageName(getPackageName());
		// Comparing from the constant side makes a null installer, such as for an adb install,
		// give false.
		return "com.android.vending".equals(installer) || "com.google.android.feedback".equals(installer);
	}

	private static final String TAG = "Shapetopia";

	/**
	 * Null when play services are unavailable; every games method checks it first and then does
	 * nothing.
	 */
	a_2 gameHelper;
	/**
	 * Holds only one deferred call: a later signed-out call overwrites an earlier one, so a score
	 * submit followed by showLeaderboard before sign-in completes keeps only the leaderboard
	 * request.
	 */
	Runnable pendingAction = null;

	private static final int RC_LEADERBOARD_UI = 9002;

	/**
	 * When signed out, stores a Runnable calling this same method and calls signIn; on rerun
	 * isSignedIn is checked again.
	 */
	@Override
	public void showAchievements() {
		Gdx.app.log(TAG, "gpgs: showAchievementsUI()");

		if (gameHelper != null) {
			if (isSignedIn()) {
				// Uses the same request code as the leaderboard screens; onActivityResult passes
				// every result to gameHelper whatever its code.
				startActivityForResult(c.g.a(gameHelper.b()), RC_LEADERBOARD_UI);
			} else {
				pendingAction = new Runnable() {
					@Override
					public void run() {
						showAchievements();
					}
				};
				signIn();
			}
		}
	}

	@Override
	public void showAllLeaderboards() {
		Gdx.app.log(TAG, "gpgs: showAllLeaderboardsUI()");

		if (gameHelper != null) {
			if (isSignedIn()) {
				startActivityForResult(c.j.a(gameHelper.b()), RC_LEADERBOARD_UI);
			} else {
				pendingAction = new Runnable() {
					@Override
					public void run() {
						showAllLeaderboards();
					}
				};
				signIn();
			}
		}
	}

	@Override
	public void submitScore(final Difficulty level, final long score) {
		Gdx.app.log(TAG, "gpgs: submitScore()");

		if (gameHelper != null) {
			String leaderboardId = null;

			switch (level) {
			case easy:
				leaderboardId = "YOUR_LEADERBOARD_EASY_ID";
				break;
			case medium:
				leaderboardId = "YOUR_LEADERBOARD_MEDIUM_ID";
				break;
			case hard:
				leaderboardId = "YOUR_LEADERBOARD_HARD_ID";
				break;
			default:
				break;
			}

			// A level outside the three cases is only logged; no sign-in is started for it.
			if (leaderboardId == null) {
				Gdx.app.error(TAG, "gpgs: submitScore() - invalid level=" + level);
			} else {
				if (isSignedIn()) {
					c.j.a(gameHelper.b(), leaderboardId, score);
				} else {
					pendingAction = new Runnable() {
						@Override
						public void run() {
							submitScore(level, score);
						}
					};
					signIn();
				}
			}
		}
	}

	@Override
	public void showLeaderboard(final Difficulty level) {
		Gdx.app.log(TAG, "gpgs: showLeaderboardUI()");

		if (gameHelper != null) {
			String leaderboardId = null;

			switch (level) {
			case easy:
				leaderboardId = "YOUR_LEADERBOARD_EASY_ID";
				break;
			case medium:
				leaderboardId = "YOUR_LEADERBOARD_MEDIUM_ID";
				break;
			case hard:
				leaderboardId = "YOUR_LEADERBOARD_HARD_ID";
				break;
			default:
				break;
			}

			if (leaderboardId == null) {
				Gdx.app.error(TAG, "gpgs: showLeaderboardUI() - invalid level=" + level);
			} else {
				if (isSignedIn()) {
					startActivityForResult(c.j.a(gameHelper.b(), leaderboardId), RC_LEADERBOARD_UI);
				} else {
					pendingAction = new Runnable() {
						@Override
						public void run() {
							showLeaderboard(level);
						}
					};
					signIn();
				}
			}
		}
	}

	@Override
	public boolean isPlayServicesAvailable() {
		// Any nonzero result makes onCreate leave gameHelper null for this run.
		return e.a(this) == 0;
	}

	@Override
	public void exitApp() {
		finish();
		// Ends the whole process, so static state is not carried into a later launch.
		System.exit(0);
	}

	public void signIn() {
		Gdx.app.log(TAG, "gpgs: signIn()");

		if (gameHelper != null) {
			// The try only guards posting the Runnable; an exception from gameHelper.e() happens
			// later on the UI thread and is not caught here.
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gameHelper.e();
					}
				});
			} catch (final Exception ex) {
				Gdx.app.log(TAG, "gpgs: Log in failed: " + ex.getMessage() + ".");
			}
		}
	}

	@Override
	public void unlockAchievement(final int numJewels) {
		Gdx.app.log(TAG, "gpgs: unlockAchievement()");

		if (gameHelper != null) {
			String achievementId = null;

			// Fewer than 3 jewels has no achievement and is only logged; every count above 6 maps
			// to the 7-jewel id, so 9 unlocks the same one as 7.
			if (numJewels >= 3) {
				switch (numJewels) {
				case 3:
					achievementId = "YOUR_ACHIEVEMENT_3_JEWELS_ID";
					break;
				case 4:
					achievementId = "YOUR_ACHIEVEMENT_4_JEWELS_ID";
					break;
				case 5:
					achievementId = "YOUR_ACHIEVEMENT_5_JEWELS_ID";
					break;
				case 6:
					achievementId = "YOUR_ACHIEVEMENT_6_JEWELS_ID";
					break;
				default:
					achievementId = "YOUR_ACHIEVEMENT_7_JEWELS_ID";
					break;
				}
			}

			if (achievementId == null) {
				Gdx.app.error(TAG, "gpgs: unlockAchievement() - invalid numJewels=" + numJewels);
			} else {
				if (isSignedIn()) {
					c.g.a(gameHelper.b(), achievementId);
				} else {
					pendingAction = new Runnable() {
						@Override
						public void run() {
							unlockAchievement(numJewels);
						}
					};
					signIn();
				}
			}
		}
	}

	public boolean isSignedIn() {
		return gameHelper == null ? false : gameHelper.c();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		if (gameHelper != null) {
			gameHelper.a(requestCode, responseCode, intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ensure that we have a decent minimum size
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// A width under 480 px finishes before any field is set, leaving adView, game, gameView
		// and gameHelper null; the null checks in the lifecycle and ad methods rely on this.
		if (metrics.widthPixels < 480) {
			Toast.makeText(this, R.string.screen_too_small, Toast.LENGTH_LONG).show();
			finish();
		} else {
			AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
			config.useAccelerometer = true;
			config.useCompass = false;

			layout = new RelativeLayout(this);

			// requestWindowFeature must come before setContentView, which is called further down.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			game = new GameCore(this);
			gameView = initializeForView(game, config);
			layout.addView(gameView);

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// These override the constructor's sizes, giving a full-width row for the banner.
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;

			AdSize adSize;
			String adUnitId;

			// Sizes are chosen in density-independent pixels: 1080 px at density 3.0 is 360 dp,
			// below 468, so the standard banner is used, while 1536 px at 2.0 is 768 dp and gets
			// the leaderboard size.
			float scaledWidth = metrics.widthPixels / metrics.density;
			if (scaledWidth >= 728) {
				adSize = AdSize.LEADERBOARD;
				adUnitId = "YOUR_AD_UNIT_ID_LEADERBOARD";
			} else if (scaledWidth >= 468) {
				adSize = AdSize.FULL_BANNER;
				adUnitId = "YOUR_AD_UNIT_ID_FULL_BANNER";
			} else {
				adSize = AdSize.BANNER;
				adUnitId = "YOUR_AD_UNIT_ID_BANNER";
			}

			adWidth = adSize.getWidthInPixels(this);
			adHeight = adSize.getHeightInPixels(this);

			// Create an ad.
			adView = new AdView(this);
			adView.setBackgroundColor(Color.TRANSPARENT);
			adView.setAdSize(adSize);
			adView.setAdUnitId(adUnitId);
			// Banner events reach the game only while a listener is attached.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					if (adListener != null) {
						adListener.onAdFailedToLoad();
					}
				}

				@Override
				public void onAdLeftApplication() {
					if (adListener != null) {
						adListener.onAdLeftApplication();
					}
				}

				@Override
				public void onAdLoaded() {
					if (adListener != null) {
						adListener.onAdLoaded();
					}
				}
			});

			// Set contentView
			setContentView(layout);

			if (isPlayServicesAvailable()) {
				// 1 requests the games client
				gameHelper = new a_2(this, 1);
				gameHelper.a(false);

				gameHelper.a(new b() {
					@Override
					public void a() {
						Gdx.app.log(TAG, "gameHelper: onSignInFailed()");
					}

					@Override
					public void b() {
						Gdx.app.log(TAG, "gameHelper: onSignInSucceeded()");
						if (pendingAction != null) {
							// Taken now, so a second success finds none and an action set later
							// waits for its own sign-in.
							final Runnable action = pendingAction;
							pendingAction = null;
							// Run on the UI thread, the same thread signIn uses for gameHelper.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									action.run();
								}
							});
						}
					}
				});
			} else {
				gameHelper = null;
			}

			// A session resumed within 60 seconds continues the previous Flurry session.
			FlurryAgent.setContinueSessionMillis(60 * 1000L);
			FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

			// Shown once the content view is set; the dialog decides for itself whether it is
			// needed.
			new EulaDialog(this).show();
		}
	}

	@Override
	public void logEvent(final String eventId) {
		FlurryAgent.logEvent(eventId);
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The banner is paused before the superclass and resumed after it, wrapping libGDX's own
		// pause and resume.
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}

		// Focus is taken again on resume so input goes to the game view.
		if (gameView != null) {
			gameView.requestFocus();
			gameView.requestFocusFromTouch();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this);

		// Paired with the gameHelper call in onStop.
		if (gameHelper != null) {
			gameHelper.a(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);

		if (gameHelper != null) {
			gameHelper.d();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// game is null after the small-screen exit in onCreate.
		if (game != null) {
			game.onFocusChanged(hasFocus);
		}
	}
}
