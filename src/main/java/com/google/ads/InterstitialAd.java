package com.google.ads;

import android.app.Activity;

import com.google.ads.util.AdLog;

import com.google.ads.internal.AdController;
import com.google.ads.internal.AdType;

/**
 * An interstitial is a full-screen ad.
 * <p>
 * Calling {@link #loadAd(AdRequest)} will begin to load an interstitial ad. Once the ad is ready,
 * you can show it by calling {@link #show()}.
 */
public class InterstitialAd implements Ad {
    
    /**
     * All calls are forwarded to this controller, which is created once in the constructor and
     * never replaced.
     */
    private AdController delegate;
    
    /**
     * Constructs a new interstitial ad that renders within the given Activity.
     * 
     * @param activity
     *            the Activity to render interstitial ads within
     * @param adUnitId
     *            the ID for the ad unit
     */
    public InterstitialAd(Activity activity, String adUnitId) {
        // Passes this ad as the owner; the null argument is left for the controller to interpret.
        delegate = new AdController(activity, this, null, adUnitId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReady() {
        return delegate.isReady();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void loadAd(AdRequest adRequest) {
        delegate.loadAd(adRequest);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setAdListener(AdListener adListener) {
        delegate.setAdListener(adListener);
    }
    
    /**
     * Shows interstitial ad if the ad has been loaded. Otherwise, logs a warning and does not show anything.
     */
    public void show() {
        // Showing is gated on readiness, so calling show before a load completes only logs a
        // warning.
        if (isReady()) {
            // The ad is prepared and the impression recorded before the activity is launched, so
            // the impression counts even if the launch fails afterwards.
            delegate.prepareAdForShow();
            delegate.recordImpression();
            AdActivity.launchAdActivity(delegate, new AdType("interstitial"));
        } else {
            AdLog.warn("Cannot show interstitial because it is not loaded and ready.");
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void stopLoading() {
        delegate.stopAdLoading();
    }
    
}
