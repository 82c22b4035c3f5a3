/* Stand-in for the ad library's AdRequest: an ad request; carries nothing. */
package com.google.ads;

public class AdRequest {
}
