/*
 * GameCore receives an implementation through its constructor and registers itself through
 * attachAdListener, so banner events come back to the game.
 */
package com.talvenix.android.common;

/** What the game asks of the platform it runs on: ads, Play Games, analytics and device checks. */
public interface ActionResolver {
	void attachAdListener(AdEventListener adl);

	void hideAd();

	int getAdHeight();

	void openUrl(String uri);

	/**
	 * Tests expect false, with the callback already run, when no ad is shown, and true when the
	 * callback waits for the ad to close.
	 */
	boolean showInterstitial(Runnable callback);

	void loadInterstitial();

	GameId getGameId();

	String getFlurryVersion();

	String getVersionName();

	boolean hasAdBlocker();

	boolean isNetworkConnected();

	boolean isInstalledFromStore();

	void showAchievements();

	void showAllLeaderboards();

	void submitScore(Difficulty level, long score);

	void showLeaderboard(Difficulty level);

	boolean isPlayServicesAvailable();

	void exitApp();

	void unlockAchievement(int numJewels);

	void logEvent(String eventId);
}
