// Stand-in for Google Mobile Ads' interstitial: the ad network can't be reached here. A load
// reports by the device's network; show() closes a loaded ad at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private final Context context;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// Needs a listener set first, unlike the real class.
		loaded = adListener.reportLoad(context);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			adListener.onAdClosed();
		}
	}
}
