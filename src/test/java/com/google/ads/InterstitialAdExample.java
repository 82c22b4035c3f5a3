package com.google.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An app's part, and no more: it makes an interstitial in its activity, loads it and shows it once it
 * is received. `mvn -q test -Dtest=InterstitialAdExample` (surefire does not pick this class up by
 * itself).
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd interstitial = new InterstitialAd(activity, "example-unit");
        // The listener shows the ad from inside the receive callback, when isReady is already
        // true.
        interstitial.setAdListener(ad -> {
            System.out.println("Interstitial received; showing it");
            interstitial.show();
        });
        // Prints false: nothing has loaded yet.
        System.out.println("Loading an interstitial (ready: " + interstitial.isReady() + ")");
        interstitial.loadAd(new AdRequest());
        // The load completes and the listener runs only when the main looper is run.
        shadowOf(Looper.getMainLooper()).idle();
        // AdActivity records its launches in statics, so this reads what show caused.
        System.out.println("Ad activity launched " + AdActivity.launchCount + " time(s), type "
                + (AdActivity.lastAdType == null ? "none" : AdActivity.lastAdType.toString()));
    }
}
