// Stand-in for Flurry analytics: its service can't be reached here, and the versions the registry
// serves have no init(Context, String). Each call writes a line to the Android log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init " + apiKey);
	}

	public static void setContinueSessionMillis(long millis) {
		Log.i(TAG, "continue session millis " + millis);
	}

	public static void onStartSession(Context context) {
		Log.i(TAG, "start session");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "end session");
	}

	public static void logEvent(String eventId) {
		// Only logs; the real FlurryAgent sends the event to its analytics service.
		Log.i(TAG, "event " + eventId);
	}

	public static String getReleaseVersion() {
		return "stand-in 1.0";
	}
}
