/* Stand-in for the AdMarvel SDK's AdMarvelAdapterListener: how a network adapter reports a banner result. */
package com.admarvel.android.ads;

public interface AdMarvelAdapterListener {
	void onReceiveAd(AdMarvelAd adMarvelAd);

	void onFailedToReceiveAd(int errorCode, AdMarvelUtils.ErrorReason errorReason, AdMarvelAd adMarvelAd);
}
