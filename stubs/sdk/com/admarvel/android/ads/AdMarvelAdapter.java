/* Stand-in for the AdMarvel SDK's AdMarvelAdapter: the base class of the per-network adapters
   (e.g. AdMarvelGreystripeAdapter), declaring the calls the SDK makes on them. */
package com.admarvel.android.ads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class AdMarvelAdapter {
	public abstract String getAdapterVersion();

	protected abstract String getAdnetworkSDKVersionInfo();

	protected abstract AdMarvelAd loadAd(AdMarvelAd adMarvelAd, AdMarvelXMLReader adMarvelXMLReader);

	protected abstract View requestNewAd(AdMarvelAdapterListener adMarvelAdapterListener, Context context,
			AdMarvelAd adMarvelAd, Map<String, String> targetingParams, int backgroundColor, int textFontColor);

	protected abstract void requestIntersitialNewAd(AdMarvelInterstitialAdapterListener listener, Context context,
			AdMarvelAd adMarvelAd, Map<String, String> targetingParams, int backgroundColor, int textFontColor);

	protected abstract void initialize(Context context, Map<AdMarvelUtils.SDKAdNetwork, String> initializationParams,
			AdMarvelInitializeListener initializeListener);

	protected abstract void uninitialize(Context context, Map<AdMarvelUtils.SDKAdNetwork, String> initializationParams);

	protected abstract void displayInterstitial(Context context, String pubId);

	protected abstract void cleanupView(View view);

	protected abstract void resume(Context context, Map<AdMarvelUtils.SDKAdNetwork, String> initializationParams);

	protected abstract void pause(Context context, Map<AdMarvelUtils.SDKAdNetwork, String> initializationParams);
}
