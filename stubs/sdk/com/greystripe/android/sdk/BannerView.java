/* Stand-in for the Greystripe SDK's BannerView: a banner that shows nothing. refresh() tells the listeners added before it,
   on the main looper, that a blank ad was received when the SDK has an ad ready, or that none was. */
package com.greystripe.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends View {
	private final List<BannerListener> listeners = new ArrayList<BannerListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BannerView(Context context) {
		super(context);
	}

	public void addListener(BannerListener listener) {
		listeners.add(listener);
	}

	public void refresh() {
		final List<BannerListener> told = new ArrayList<BannerListener>(listeners);
		handler.post(new Runnable() {
			@Override
			public void run() {
				GSSDK sdk = GSSDK.getSharedInstance();
				boolean ready = sdk != null && sdk.isAdReady();
				for (BannerListener l : told) {
					if (ready) {
						l.onReceivedAd(BannerView.this);
					} else {
						l.onFailedToReceiveAd(BannerView.this);
					}
				}
			}
		});
	}
}
