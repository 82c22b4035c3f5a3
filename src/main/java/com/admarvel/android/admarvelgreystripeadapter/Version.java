/*
 * Adapter version string, returned by getAdapterVersion and embedded in the SDK info string.
 */
package com.admarvel.android.admarvelgreystripeadapter;

class Version {
	static String ADAPTER_VERSION = "2.2.1";

	
	

}
