/*
 * Stand-in for the Flurry Analytics SDK's FlurryAgent. Nothing is sent: the session and each
 * event (with its parameters, or as a timed event) are recorded in the log under "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start (" + apiKey + ")");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end");
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + parameters);
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.i(TAG, (timed ? "timed event start " : "event ") + eventId);
	}

	public static void endTimedEvent(String eventId) {
		Log.i(TAG, "timed event end " + eventId);
	}
}
