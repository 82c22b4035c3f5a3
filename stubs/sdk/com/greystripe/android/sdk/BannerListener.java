/* Stand-in for the Greystripe SDK's BannerListener: told whether a banner refresh got an ad. */
package com.greystripe.android.sdk;

public interface BannerListener {
	void onFailedToReceiveAd(BannerView bannerView);

	void onReceivedAd(BannerView bannerView);
}
