/*
 * Stand-in for the OpenFeint SDK's Score. No network: submitting answers success at once,
 * telling whether the score beats the best one submitted to that leaderboard in this process.
 */
package com.openfeint.api.resource;

import java.util.HashMap;
import java.util.Map;

public class Score {
	private static final Map<String, Long> best = new HashMap<String, Long>();

	private final long score;

	public Score(long score, String displayText) {
		this.score = score;
	}

	public static abstract class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public void onFailure(String exceptionMessage) {
		}
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		Long old = best.get(leaderboard.id);
		boolean newHighScore = old == null || score > old;
		if (newHighScore)
			best.put(leaderboard.id, score);
		cb.onSuccess(newHighScore);
	}
}
