/* Stand-in for the AdMarvel SDK's AdMarvelInterstitialAdapterListener: how a network adapter reports an
   interstitial result. */
package com.admarvel.android.ads;

public interface AdMarvelInterstitialAdapterListener {
	void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String pubId, AdMarvelAd adMarvelAd);

	void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String pubId, int errorCode,
			AdMarvelUtils.ErrorReason errorReason, AdMarvelAd adMarvelAd);
}
