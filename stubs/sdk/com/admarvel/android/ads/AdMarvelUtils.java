/* Stand-in for the AdMarvel SDK's AdMarvelUtils: the ad network names and the error reasons that go with
   the SDK's numeric error codes. */
package com.admarvel.android.ads;

public class AdMarvelUtils {
	public enum SDKAdNetwork { MILLENNIAL, GREYSTRIPE, ADMOB }

	public enum ErrorReason { NO_AD_FOUND, UNKNOWN }

	/** 205 means no ad was available; any other code has no known reason here. */
	public static ErrorReason getErrorReason(int errorCode) {
		return errorCode == 205 ? ErrorReason.NO_AD_FOUND : ErrorReason.UNKNOWN;
	}
}
