/* Stand-in for the AdMarvel SDK's AdMarvelVideoActivity: the full-screen activity that plays a video ad.
   The game only keeps a reference and calls finish(); this stand-in plays nothing. */
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelVideoActivity extends Activity {
}
