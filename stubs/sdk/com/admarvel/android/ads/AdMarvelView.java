/* Stand-in for the AdMarvel SDK's AdMarvelView: the banner view placed in the layout. No network: a request
   is logged (tag "AdMarvelView"), tells the listener onRequestAd, then onReceiveAd for a blank ad on the main looper. */
package com.admarvel.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Map;

public class AdMarvelView extends LinearLayout {
	public interface AdMarvelViewListener {
		void onRequestAd(AdMarvelView adView);

		void onReceiveAd(AdMarvelView adView);

		void onFailedToReceiveAd(AdMarvelView adView, int errorCode, AdMarvelUtils.ErrorReason reason);

		void onExpand();

		void onClose();

		void onClickAd(AdMarvelView adView, String log);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdMarvelViewListener listener;
	private boolean disableAnimation;

	public AdMarvelView(Context context) {
		super(context);
	}

	public AdMarvelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets up the given ad networks; each one is reported initialized. */
	public static void initialize(Context context, Map<AdMarvelUtils.SDKAdNetwork, String> pubIds,
			AdMarvelInitializeListener initializeListener) {
		if (pubIds == null || initializeListener == null) {
			return;
		}
		for (AdMarvelUtils.SDKAdNetwork network : pubIds.keySet()) {
			initializeListener.onInitialized(network);
		}
	}

	public static void uninitialize(Context context, Map<AdMarvelUtils.SDKAdNetwork, String> pubIds) {
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	public boolean isDisableAnimation() {
		return disableAnimation;
	}

	public void setDisableAnimation(boolean disableAnimation) {
		this.disableAnimation = disableAnimation;
	}

	public void requestNewAd(Map<String, String> targetParams, String partnerId, String siteId) {
		Log.i("AdMarvelView", "request " + siteId + " " + targetParams);
		if (listener != null) {
			listener.onRequestAd(this);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(AdMarvelView.this);
				}
			}
		});
	}
}
