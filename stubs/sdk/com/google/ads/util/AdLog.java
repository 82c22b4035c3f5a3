/* Stand-in for the ad library's AdLog: its warnings go to android.util.Log. */
package com.google.ads.util;

import android.util.Log;

public class AdLog {
	public static void warn(String message) {
		Log.w("Ads", message);
	}
}
