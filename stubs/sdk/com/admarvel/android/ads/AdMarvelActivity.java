/* Stand-in for the AdMarvel SDK's AdMarvelActivity: the full-screen activity that shows an AdMarvel ad.
   The game only keeps a reference and calls finish(); this stand-in shows nothing. */
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelActivity extends Activity {
}
