/* Stand-in for the OpenFeint SDK's Leaderboard: a leaderboard named by its id. */
package com.openfeint.api.resource;

public class Leaderboard {
	final String id;

	public Leaderboard(String id) {
		this.id = id;
	}
}
