/* Stand-in for the ad library's obfuscated AdType: names the kind of ad (e.g. "interstitial"). */
package com.google.ads.internal;

public class AdType {
	private final String name;

	public AdType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
