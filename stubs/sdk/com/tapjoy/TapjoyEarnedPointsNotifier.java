/* Stand-in for the Tapjoy SDK's TapjoyEarnedPointsNotifier: told when points are earned. */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int pointTotal);
}
