/* Stand-in for the OpenFeint SDK's OpenFeintDelegate: told when the user has logged in. */
package com.openfeint.api;

import com.openfeint.api.resource.CurrentUser;

public abstract class OpenFeintDelegate {
	public void userLoggedIn(CurrentUser user) {
	}
}
