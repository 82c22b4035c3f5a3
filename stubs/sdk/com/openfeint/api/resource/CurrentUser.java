/* Stand-in for the OpenFeint SDK's CurrentUser: the locally signed-in player. */
package com.openfeint.api.resource;

public class CurrentUser {
	public String name = "Player";
}
