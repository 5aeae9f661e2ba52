// Stand-in for Google Mobile Ads' AdRequest: the ad network can't be reached here.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static final class Builder {
		public Builder addTestDevice(String deviceId) {
			// Ignores the id, which the real builder records.
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
