/*
 * Interface for an ad: listener, request loading, stop, readiness check.
 */
package com.google.ads;

public interface Ad {
	public void setAdListener(AdListener listener);
	public void loadAd(AdRequest request);
	public void stopLoading();
	public boolean isReady();
}
