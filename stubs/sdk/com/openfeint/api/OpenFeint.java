/*
 * Stand-in for the OpenFeint SDK's OpenFeint class. No network: initialize signs the user in
 * locally, which answers success at once through the delegate's userLoggedIn.
 */
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

import com.openfeint.api.resource.CurrentUser;

public class OpenFeint {
	private static boolean loggedIn = false;

	public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		loggedIn = true;
		Log.d("OpenFeint", "initialize " + settings.name + ": signed in locally");
		delegate.userLoggedIn(new CurrentUser());
	}

	public static boolean isUserLoggedIn() {
		return loggedIn;
	}
}
