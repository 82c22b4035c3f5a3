/* Stand-in for the Greystripe SDK's GSSDK: the shared SDK instance. initialize(context, appId) sets it up
   (null context: no SDK, null is returned); it then has a blank ad ready, which a test may change with
   setAdReady. Showing an ad displays nothing. */
package com.greystripe.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GSSDK {
	private static GSSDK sharedInstance;

	private boolean adReady = true;

	private GSSDK() {
	}

	public static GSSDK getSharedInstance() {
		return sharedInstance;
	}

	public static GSSDK initialize(Context context, String appId) {
		if (context == null) {
			return null;
		}
		if (sharedInstance == null) {
			sharedInstance = new GSSDK();
		}
		return sharedInstance;
	}

	public boolean isAdReady() {
		return adReady;
	}

	public void setAdReady(boolean adReady) {
		this.adReady = adReady;
	}

	public void displayAd(Activity activity) {
		Log.d("GSSDK", "displayAd: blank ad");
	}
}
