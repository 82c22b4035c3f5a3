/* Stand-in for the ad library's obfuscated AdController, which does the work for com.google.ads ads.
   No network: loadAd gives a blank ad on the main looper (the ad becomes ready and the listener hears
   onReceiveAd); stopAdLoading cancels a load not yet done; preparing an ad for show uses it up;
   impressions are counted here, as no server counts them. */
package com.google.ads.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

public class AdController {
	private final Ad ad;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean ready;
	public int impressions;

	private final Runnable received = new Runnable() {
		@Override
		public void run() {
			ready = true;
			if (listener != null) {
				listener.onReceiveAd(ad);
			}
		}
	};

	/** The third argument (null for interstitials) is not needed by this stand-in. */
	public AdController(Activity activity, Ad ad, Object adSize, String adUnitId) {
		this.ad = ad;
	}

	public boolean isReady() {
		return ready;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.removeCallbacks(received);
		handler.post(received);
	}

	public void stopAdLoading() {
		handler.removeCallbacks(received);
	}

	public void prepareAdForShow() {
		ready = false;
	}

	public void recordImpression() {
		impressions++;
	}
}
