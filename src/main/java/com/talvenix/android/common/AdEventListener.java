/*
 * GameCore implements it and logs each event as an analytics event.
 */
package com.talvenix.android.common;

/** The banner's events, as the launcher forwards them to the game. */
public interface AdEventListener {
	void onAdFailedToLoad();

	void onAdLeftApplication();

	void onAdLoaded();
}
