// Stand-in for Google Mobile Ads' AdListener: the ad network can't be reached here.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	/** A load succeeds when the device has a connected network, else fails with a network error. */
	boolean reportLoad(Context context) {
		// Not in the real AdListener: the stubs' loads call it, deciding by network alone.
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		final boolean loaded = netInfo != null && netInfo.isConnected();
		if (loaded) {
			onAdLoaded();
		} else {
			onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		}
		return loaded;
	}
}
