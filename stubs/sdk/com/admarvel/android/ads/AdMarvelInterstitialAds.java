/* Stand-in for the AdMarvel SDK's AdMarvelInterstitialAds: requests full-screen ads and shows them.
   No network: a request reports a received blank ad, and showing it reports it closed, both on the main
   looper after the call returns (so a listener set just after the request still hears of it). */
package com.admarvel.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class AdMarvelInterstitialAds {
	public interface AdMarvelInterstitialAdListener {
		void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String log, AdMarvelAd ad);

		void onRequestInterstitialAd();

		void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String log, int errorCode,
				AdMarvelUtils.ErrorReason errorReason);

		void onCloseInterstitialAd();

		void onAdmarvelActivityLaunched(AdMarvelActivity activity);

		void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity);
	}

	/** One listener for all interstitials, as in the SDK; read when each callback is delivered. */
	private static AdMarvelInterstitialAdListener listener;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean loaded;

	public AdMarvelInterstitialAds(Context context, int textBackgroundColor, int textBorderColor,
			int textFontColor, int backgroundColor) {
	}

	public static void setListener(AdMarvelInterstitialAdListener adListener) {
		listener = adListener;
	}

	public void requestNewInterstitialAd(Context context, Map<String, String> targetParams, String partnerId,
			final String siteId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				AdMarvelInterstitialAdListener l = listener;
				if (l != null) {
					l.onRequestInterstitialAd();
					l.onReceiveInterstitialAd(null, siteId, new AdMarvelAd());
				}
			}
		});
	}

	/** Shows the loaded blank ad, which closes at once; without a loaded ad nothing happens. */
	public void displayInterstitial(Context context, AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String log,
			AdMarvelAd ad) {
		if (!loaded) {
			return;
		}
		loaded = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				AdMarvelInterstitialAdListener l = listener;
				if (l != null) {
					l.onCloseInterstitialAd();
				}
			}
		});
	}
}
