/* Stand-in for the ad library's AdRequest: an ad request; carries nothing. */
package com.cyterel.ads;

public class AdRequest {
}
