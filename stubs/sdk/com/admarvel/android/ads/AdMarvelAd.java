/* Stand-in for the AdMarvel SDK's AdMarvelAd: the description of one ad that the SDK and its network
   adapters fill in. Holds only what the adapters set and read. */
package com.admarvel.android.ads;

public class AdMarvelAd {
	public enum AdType { ERROR }

	private String pubId;
	private AdType adType;
	private int errorCode;
	private String errorReason;
	private boolean test;

	public String getPubId() { return pubId; }
	public void setPubId(String pubId) { this.pubId = pubId; }
	public void setAdType(AdType adType) { this.adType = adType; }
	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
	public void setErrorReason(String errorReason) { this.errorReason = errorReason; }
	public void setTest(boolean test) { this.test = test; }
}
