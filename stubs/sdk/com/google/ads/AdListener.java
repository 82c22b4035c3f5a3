/* Stand-in for the ad library's AdListener: told when an ad has been received. */
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);
}
