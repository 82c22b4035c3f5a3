/* Stand-in for the ad library's AdActivity: the full-screen activity that shows an interstitial. Launching
   starts nothing; it only notes the launch (count and last controller/type) so a test can see it. */
package com.google.ads;

import android.app.Activity;

import com.google.ads.internal.AdController;
import com.google.ads.internal.AdType;

public class AdActivity extends Activity {
	public static int launchCount;
	public static AdController lastController;
	public static AdType lastAdType;

	public static void launchAdActivity(AdController controller, AdType adType) {
		launchCount++;
		lastController = controller;
		lastAdType = adType;
	}
}
