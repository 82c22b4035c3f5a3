/* Stand-in for the OpenFeint SDK's Dashboard: opening a dashboard opens nothing. */
package com.openfeint.api.ui;

import android.util.Log;

public class Dashboard {
	public static void openLeaderboard(String leaderboardId) {
		Log.d("Dashboard", "openLeaderboard " + leaderboardId + ": nothing to open");
	}

	public static void openAchievements() {
		Log.d("Dashboard", "openAchievements: nothing to open");
	}
}
