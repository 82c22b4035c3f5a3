/* Stand-in for the AdMarvel SDK's AdMarvelXMLElement: one parsed element of an ad response, here its
   attributes (e.g. pubid, test), which is what the network adapters read. */
package com.admarvel.android.ads;

import java.util.HashMap;
import java.util.Map;

public class AdMarvelXMLElement {
	private final Map<String, String> attributes = new HashMap<String, String>();

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
