/* Stand-in for the AdMarvel SDK's AdMarvelInitializeListener: told when an ad network has been set up. */
package com.admarvel.android.ads;

public interface AdMarvelInitializeListener {
	void onInitialized(AdMarvelUtils.SDKAdNetwork sdkAdNetwork);
}
