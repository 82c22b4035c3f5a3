/*
 * Stand-in for the Tapjoy SDK's TapjoyConnect (offer wall and virtual currency). No network: the
 * balance starts at 0 points and only a test's own call to awardTestPoints raises it. Points are
 * spent only when there are enough; the offer wall opens nothing. Notifiers are called at once.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	public static final String CURRENCY_NAME = "Points";

	private static TapjoyConnect instance;
	private static int points = 0;
	private TapjoyEarnedPointsNotifier earnedNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		getTapjoyConnectInstance();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		if (instance == null)
			instance = new TapjoyConnect();
		return instance;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY_NAME, points);
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedNotifier = notifier;
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount < 0 || amount > points) {
			notifier.getSpendPointsResponseFailed("Balance too low");
			return;
		}
		points -= amount;
		notifier.getSpendPointsResponse(CURRENCY_NAME, points);
	}

	public void showOffers() {
		Log.d("TapjoyConnect", "showOffers: no offer wall in the stand-in");
	}

	/** Test hook: the player earns amount points; the earned-points notifier gets the new total. */
	public static void awardTestPoints(int amount) {
		points += amount;
		TapjoyEarnedPointsNotifier notifier = getTapjoyConnectInstance().earnedNotifier;
		if (notifier != null)
			notifier.earnedTapPoints(points);
	}

	/** Test hook: back to 0 points and no notifier, as on a fresh install. */
	public static void resetTestPoints() {
		points = 0;
		getTapjoyConnectInstance().earnedNotifier = null;
	}
}
