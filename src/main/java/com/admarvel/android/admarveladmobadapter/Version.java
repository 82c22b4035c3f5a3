/*
 * Package-private constant holding this adapter package's version string.
 */
package com.admarvel.android.admarveladmobadapter;

class Version {
	static String ADAPTER_VERSION = "2.2.1";

	
	

}
