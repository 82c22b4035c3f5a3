/*
 * Connects the AdMarvel ad framework to the Greystripe SDK. loadAd copies the pubid and test
 * attributes from the parsed ad XML into the AdMarvelAd. initialize, or the first banner or
 * interstitial request, creates the process-wide GSSDK instance with that publisher id. Banner
 * requests build a BannerView whose inner listener forwards success or failure to the stored
 * adapter listener. Interstitial requests report readiness at once, and displayInterstitial later
 * shows the ad. The listener and ad fields are overwritten by each request, so callbacks use
 * whatever the latest request stored.
 */
package com.admarvel.android.admarvelgreystripeadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapter;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelUtils.SDKAdNetwork;
import com.admarvel.android.ads.AdMarvelXMLElement;
import com.admarvel.android.ads.AdMarvelXMLReader;
import com.greystripe.android.sdk.BannerListener;
import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.GSSDK;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AdMarvelGreystripeAdapter extends AdMarvelAdapter {
	/**
	 * A single listener instance is attached to every BannerView this adapter creates.
	 */
	private InternalGreystripeListener internalGreystripeListener = new InternalGreystripeListener();
	/**
	 * Read by the inner listener when the callback fires, not when the banner is created, so a
	 * newer request's listener receives older banners' results.
	 */
	private AdMarvelAdapterListener adMarvelAdapterListener;
	private AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener;
	private AdMarvelAd adMarvelAd;
	private class InternalGreystripeListener implements BannerListener {

		@Override
		public void onFailedToReceiveAd(BannerView bannerView) {
			
			if (adMarvelAdapterListener != null) {
				// The callback carries only the view, so every failure maps to the generic code
				// 205 and AdMarvel's reason text for it.
				adMarvelAdapterListener.onFailedToReceiveAd(205 ,AdMarvelUtils.getErrorReason(205),adMarvelAd);
			}
			
		}

		@Override
		public void onReceivedAd(BannerView bannerView) {
			
			if (adMarvelAdapterListener != null) {
				
				adMarvelAdapterListener.onReceiveAd(adMarvelAd);
			}
			
		}
		
	}
	
	@Override
	public String getAdapterVersion() {
		
		return Version.ADAPTER_VERSION;
	}

	 
	@Override
	protected String getAdnetworkSDKVersionInfo() {
		
		// No Greystripe SDK version is queried; with the current constant the result is
		// "admarvel_version: 2.2.1; version: N/A; date: N/A".
		return "admarvel_version: " + Version.ADAPTER_VERSION + "; version: N/A; date: N/A";
	}


	@Override
	protected AdMarvelAd loadAd(AdMarvelAd adMarvelAd, AdMarvelXMLReader adMarvelXMLReader) {
		
		AdMarvelXMLElement parsedXML = adMarvelXMLReader.getParsedXMLData();
		
		
		String pubId = parsedXML.getAttributes().get("pubid");
		
		// A missing or empty pubid marks the ad as an error (306) but does not stop parsing, so
		// the test flag is still set and the same object is returned.
		if(pubId != null && pubId.length() > 0) {
			adMarvelAd.setPubId(pubId);	
		} else {
			adMarvelAd.setAdType(AdMarvelAd.AdType.ERROR);
			adMarvelAd.setErrorCode(306);
			adMarvelAd.setErrorReason("Missing SDK publisher id");			
		}
		String isTest = parsedXML.getAttributes().get("test");
		// Only a case-insensitive "true" enables test mode; any other value, or no attribute, sets
		// it to false.
		if (isTest != null && isTest.equalsIgnoreCase("true")) {
			adMarvelAd.setTest(true);
		} else {
			adMarvelAd.setTest(false);
		}
		return adMarvelAd;
	}

	@Override
	protected View requestNewAd(AdMarvelAdapterListener adMarvelAdapterListener,
			Context context, AdMarvelAd adMarvelAd,
			Map<String, String> targetingParams, int backgroundColor,
			int textFontColor) {
		this.adMarvelAdapterListener = adMarvelAdapterListener;
		this.adMarvelAd = adMarvelAd;
		BannerView bannerView = null;
		// The SDK instance is a singleton: once it exists, later ads' pub ids are not used to
		// create a new one.
		GSSDK sharedInstance = GSSDK.getSharedInstance();
		if (sharedInstance == null) {
			// An initialization exception is swallowed and leaves sharedInstance null.
			try {
				sharedInstance = GSSDK.initialize(context, adMarvelAd.getPubId());
			} catch (Exception e) {
				
			}
		}
		// If no instance could be created, no listener callback fires and null is returned.
		if (sharedInstance != null) {
			// When no ad is ready, failure is reported at once with code 205 and no view is built.
			if(sharedInstance.isAdReady()) {
				bannerView = new BannerView(context);
				bannerView.setLayoutParams(new LinearLayout.LayoutParams(320, 48));
				// The listener is attached before refresh so the refresh outcome reaches the
				// adapter listener.
				bannerView.addListener(this.internalGreystripeListener);
			
				bannerView.refresh();				
			} else {
				if (adMarvelAdapterListener != null) {
					adMarvelAdapterListener.onFailedToReceiveAd(205 ,AdMarvelUtils.getErrorReason(205),adMarvelAd);
				}				
			}
		}
		
		return bannerView;
	}	
		


	@Override
	protected void requestIntersitialNewAd(
			AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener,
			Context context, AdMarvelAd adMarvelAd,
			Map<String, String> targetingParams, int backgroundColor,
			int textFontColor) {
		this.adMarvelInterstitialAdapterListener = adMarvelInterstitialAdapterListener;
		this.adMarvelAd = adMarvelAd;
		GSSDK sharedInstance = GSSDK.getSharedInstance();
		if (sharedInstance == null) {
			try {
				sharedInstance = GSSDK.initialize(context, adMarvelAd.getPubId());
			} catch (Exception e) {
				
			}
		}
		// The interstitial path, unlike the banner path, reports a missing SDK instance as a 205
		// failure.
		if (sharedInstance == null) {
			if (this.adMarvelInterstitialAdapterListener != null) {
				this.adMarvelInterstitialAdapterListener.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.GREYSTRIPE,adMarvelAd.getPubId(),205 ,AdMarvelUtils.getErrorReason(205),adMarvelAd);
			}			
		} else {
			// Readiness alone decides success; nothing is shown until displayInterstitial is
			// called.
			if(sharedInstance.isAdReady()) {
				if (this.adMarvelInterstitialAdapterListener != null) {
					this.adMarvelInterstitialAdapterListener.onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.GREYSTRIPE,adMarvelAd.getPubId(), adMarvelAd);
				}
			} else {
				if (this.adMarvelInterstitialAdapterListener != null) {
					this.adMarvelInterstitialAdapterListener.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.GREYSTRIPE,adMarvelAd.getPubId(),205 ,AdMarvelUtils.getErrorReason(205),adMarvelAd);
				}				
			}		
		}
		
	}

	
	@Override
	protected void initialize(Context context,
			Map<SDKAdNetwork, String> initializationParams,AdMarvelInitializeListener initializeListener) {
		
		try {
			// A null or empty map does nothing and never notifies the initialize listener.
			if (initializationParams != null && initializationParams.size() > 0) {
									
				Set<Entry<SDKAdNetwork, String>> entrySet = initializationParams.entrySet();
				
				for (Iterator<Entry<SDKAdNetwork, String>> iterator = entrySet.iterator(); iterator
						.hasNext();) {
					Entry<SDKAdNetwork, String> entry = iterator
							.next();
					// Only GREYSTRIPE entries are handled; the listener is notified even when the
					// instance already existed.
					if (entry.getKey().equals(SDKAdNetwork.GREYSTRIPE)) {
						String pubId = entry.getValue();
						
						GSSDK sharedInstance = GSSDK.getSharedInstance();
						if (sharedInstance == null) {
							GSSDK.initialize(context,pubId);
						} 
						if(initializeListener != null) {
							initializeListener.onInitialized(SDKAdNetwork.GREYSTRIPE);
						}						
					}
			
				}
			}
		} catch (Exception e) {
			// Exceptions, including a failing GSSDK.initialize, are logged rather than rethrown,
			// and onInitialized is then skipped.
			Log.e("admarvel", Log.getStackTraceString(e));
		}
		
	}


	/**
	 * The shared GSSDK instance is left in place.
	 */
	@Override
	protected void uninitialize(Context context,
			Map<SDKAdNetwork, String> initializationParams) {
		// do nothing
		
	}


	@Override
	protected void displayInterstitial(Context context, String pubId) {
		try {
			GSSDK sharedInstance = GSSDK.getSharedInstance();
			if (sharedInstance != null) {
				// Displaying needs an Activity; otherwise, or when no ad is ready, the call
				// silently does nothing.
				if(sharedInstance.isAdReady() && context instanceof Activity) {
					sharedInstance.displayAd((Activity) context);
				} 
			} 
		} catch (Exception e) {
			Log.e("admarvel", Log.getStackTraceString(e));
		}
		
	}

	@Override
	protected void cleanupView(View view) {
		// do nothing		
	}

	@Override
	protected void resume(Context context,
			Map<SDKAdNetwork, String> initializationParams) {
		// do nothing
		
	}

	@Override
	protected void pause(Context context,
			Map<SDKAdNetwork, String> initializationParams) {
		// do nothing
		
	}

}
