/*
 * Robolectric tests of InterstitialAd's load, cancel and show flow. Each test gets a fresh
 * interstitial in a newly built activity, with a listener that collects every received Ad.
 * AdActivity's static launch fields are reset first because statics outlive a single test. Loads
 * complete only when idle() runs the main looper, which gives stopLoading a window to cancel
 * before delivery.
 */
package com.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private InterstitialAd ad;
    private final List<Ad> received = new ArrayList<>();

    @Before
    public void setUp() {
        // These statics record the last launch, so without this reset a count or ad type from an
        // earlier test would leak in.
        AdActivity.launchCount = 0;
        AdActivity.lastController = null;
        AdActivity.lastAdType = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = new InterstitialAd(activity, "unit-1");
        ad.setAdListener(received::add);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadAdGetsAnAdThroughTheControllerAndTellsTheListener() {
        ad.loadAd(new AdRequest());
        idle();
        assertTrue(ad.isReady());
        assertEquals(Arrays.asList((Ad) ad), received);
    }

    @Test
    public void stopLoadingCancelsTheLoad() {
        ad.loadAd(new AdRequest());
        // stopLoading comes before idle, so the load is cancelled while its result is still
        // queued; nothing becomes ready and nothing reaches the listener.
        ad.stopLoading();
        idle();
        assertFalse(ad.isReady());
        assertTrue(received.isEmpty());
    }

    @Test
    public void showWhenReadyPreparesTheAdAndLaunchesTheAdActivityAsInterstitial() {
        ad.loadAd(new AdRequest());
        idle();
        // Expects exactly one AdActivity launch, one impression on the launched controller, ad
        // type "interstitial", and the ad no longer ready afterwards.
        ad.show();
        assertEquals(1, AdActivity.launchCount);
        assertEquals(1, AdActivity.lastController.impressions);
        assertEquals("interstitial", AdActivity.lastAdType.toString());
        assertFalse("prepared for show: the ad is used up", ad.isReady());
    }

    @Test
    public void showWhenNotReadyOnlyWarns() {
        // Without a load there is no launch, and the first log line under the "Ads" tag is the
        // warning.
        ad.show();
        assertEquals(0, AdActivity.launchCount);
        assertEquals("Cannot show interstitial because it is not loaded and ready.",
                ShadowLog.getLogsForTag("Ads").get(0).msg);
    }
}
