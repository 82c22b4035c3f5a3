/*
 * Stand-in for the Facebook Android SDK's Facebook class. No network and no dialogs: sign-in is
 * local and answers success (the session becomes valid), logout ends the session, and a dialog
 * (e.g. a stream.publish post) answers success. Listeners are called at once.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {
	public static final int FORCE_DIALOG_AUTH = -1;

	private final String appId;
	private String accessToken = null;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = "local-token-" + appId;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		// 0 means never expires.
		values.putString("expires_in", "0");
		Log.d("Facebook", "authorize: signed in locally");
		listener.onComplete(values);
	}

	/**
	 * Empty: the SDK completes single sign-on here and calls the listener.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		return "true";
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle();
		if ("stream.publish".equals(action))
			values.putString("post_id", "local-post");
		Log.d("Facebook", "dialog " + action + ": answered success");
		listener.onComplete(values);
	}
}
