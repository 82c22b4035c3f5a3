/*
 * Robolectric tests of the AdMarvel Greystripe adapter. Each test drives one adapter entry point
 * (loadAd, requestNewAd, requestIntersitialNewAd, initialize, displayInterstitial or the version
 * getters) and then checks what reached AdMarvel by reading the events list, which the two
 * listener fields fill with one string per callback. The Greystripe SDK's shared instance is
 * cleared by reflection around every test. A test that needs an SDK builds one itself through
 * sdkWithAd and decides whether an ad is ready. Tests that expect a banner's received or refreshed
 * outcome idle the main looper before they check events.
 */
package com.admarvel.android.admarvelgreystripeadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solmezo.wctt.AppHost.field;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils.ErrorReason;
import com.admarvel.android.ads.AdMarvelUtils.SDKAdNetwork;
import com.admarvel.android.ads.AdMarvelXMLReader;
import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.GSSDK;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMarvelGreystripeAdapterTest {
    /**
     * JUnit builds a new test instance for each test method, so the adapter, ad, targeting map and
     * events are fresh in every test.
     */
    private final AdMarvelGreystripeAdapter adapter = new AdMarvelGreystripeAdapter();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The listeners compare against this object, so an event ends in "true" only when the adapter
     * passed this same ad back.
     */
    private final AdMarvelAd ad = new AdMarvelAd();
    private final Map<String, String> targeting = new HashMap<>();
    /** What the adapter told AdMarvel, in order. */
    private final List<String> events = new ArrayList<>();

    /**
     * Records "received <same ad>" or "failed <code> <reason> <same ad>", for example "failed 205
     * NO_AD_FOUND true".
     */
    private final AdMarvelAdapterListener bannerListener = new AdMarvelAdapterListener() {
        @Override public void onReceiveAd(AdMarvelAd a) { events.add("received " + (a == ad)); }
        @Override public void onFailedToReceiveAd(int code, ErrorReason reason, AdMarvelAd a) {
            events.add("failed " + code + " " + reason + " " + (a == ad));
        }
    };
    /**
     * Also records the network and pub id, for example "received GREYSTRIPE p1 true" or "failed
     * GREYSTRIPE p1 205 NO_AD_FOUND true".
     */
    private final AdMarvelInterstitialAdapterListener interstitialListener = new AdMarvelInterstitialAdapterListener() {
        @Override public void onReceiveInterstitialAd(SDKAdNetwork network, String pubId, AdMarvelAd a) {
            events.add("received " + network + " " + pubId + " " + (a == ad));
        }
        @Override public void onFailedToReceiveInterstitialAd(SDKAdNetwork network, String pubId, int code,
                ErrorReason reason, AdMarvelAd a) {
            events.add("failed " + network + " " + pubId + " " + code + " " + reason + " " + (a == ad));
        }
    };

    /** The Greystripe SDK is one shared instance per JVM: every test starts and ends without it. */
    @Before @After
    public void noGreystripeSdk() throws Exception {
        // The field is static, so set takes a null owner. Resetting it before and after each test
        // keeps an SDK set up by one test, for example through initialize, from being found by the
        // next.
        Field shared = GSSDK.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    /**
     * Creates the shared SDK with pub id "pub" and fixes whether it reports an ad ready, before
     * the adapter looks the SDK up.
     */
    private GSSDK sdkWithAd(boolean ready) {
        GSSDK sdk = GSSDK.initialize(context, "pub");
        sdk.setAdReady(ready);
        return sdk;
    }

    /**
     * The adapter fills the test's own ad from the parsed XML, so callers can inspect ad
     * afterwards as well as the returned value.
     */
    private AdMarvelAd load(String xml) {
        return adapter.loadAd(ad, new AdMarvelXMLReader(xml));
    }

    @Test
    public void loadAdTakesPubIdAndTestModeTrueInAnyCase() {
        // Upper-case "TRUE" still turns test mode on. A present pubid leaves adType null, unlike
        // the error case below.
        assertEquals(ad, load("<ad pubid=\"p1\" test=\"TRUE\"/>"));
        assertEquals("p1", ad.getPubId());
        assertEquals(true, field(ad, "test"));
        assertNull(field(ad, "adType"));
    }

    @Test
    public void loadAdTurnsTestModeOffForAnyOtherValue() {
        // Starting from true shows that "yes" actively clears the flag rather than leaving it as
        // it was.
        ad.setTest(true);
        load("<ad pubid=\"p1\" test=\"yes\"/>");
        assertEquals(false, field(ad, "test"));
    }

    @Test
    public void loadAdMarksEmptyOrMissingPubIdAsError306() {
        // An empty pubid and a missing one must both give an ERROR ad with code 306 and no pub id.
        // The xml is passed as the assertion message so a failure names its case, and each case
        // gets a new AdMarvelAd so nothing carries over between them.
        for (String xml : Arrays.asList("<ad pubid=\"\"/>", "<ad/>")) {
            AdMarvelAd result = adapter.loadAd(new AdMarvelAd(), new AdMarvelXMLReader(xml));
            assertEquals(xml, AdMarvelAd.AdType.ERROR, field(result, "adType"));
            assertEquals(306, field(result, "errorCode"));
            assertEquals("Missing SDK publisher id", field(result, "errorReason"));
            assertNull(result.getPubId());
        }
    }

    @Test
    public void requestNewAdGivesA320x48BannerThatReportsTheAdReceived() {
        sdkWithAd(true);
        // Width and height are passed as 0, yet the banner's layout params must be 320x48.
        View view = adapter.requestNewAd(bannerListener, context, ad, targeting, 0, 0);
        assertTrue(view instanceof BannerView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(48, params.height);
        // The received event is checked only after posted main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("received true"), events);
    }

    @Test
    public void requestNewAdReportsFailure205WhenNoAdIsReady() {
        sdkWithAd(false);
        // With no ad ready the call returns null, and the failure is already recorded without
        // idling.
        assertNull(adapter.requestNewAd(bannerListener, context, ad, targeting, 0, 0));
        assertEquals(Arrays.asList("failed 205 NO_AD_FOUND true"), events);
    }

    @Test
    public void aBannerThatGetsNoAdOnRefreshReportsFailure205() {
        // The first request succeeds. Turning the ad off before idling makes the banner's later
        // outcome a failure, and events must hold only "failed 205 NO_AD_FOUND true", with no
        // received entry.
        GSSDK sdk = sdkWithAd(true);
        adapter.requestNewAd(bannerListener, context, ad, targeting, 0, 0);
        sdk.setAdReady(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed 205 NO_AD_FOUND true"), events);
    }

    @Test
    public void requestNewAdReturnsNullAndReportsNothingWhenTheSdkCannotBeSetUp() {
        // A null context yields no view and no event even after idling. Compare the interstitial
        // path below, which reports 205 in that case.
        assertNull(adapter.requestNewAd(bannerListener, null, ad, targeting, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), events);
    }

    @Test
    public void requestIntersitialNewAdReportsReceivedWhenAnAdIsReady() {
        // No sdkWithAd call here, so the adapter has to set the SDK up itself; the non-null shared
        // instance afterwards confirms it did. The event carries the ad's pub id and arrives
        // without idling.
        ad.setPubId("p1");
        adapter.requestIntersitialNewAd(interstitialListener, context, ad, targeting, 0, 0);
        assertEquals(Arrays.asList("received GREYSTRIPE p1 true"), events);
        assertNotNull(GSSDK.getSharedInstance());
    }

    @Test
    public void requestIntersitialNewAdReportsFailure205WhenNoAdIsReady() {
        sdkWithAd(false);
        ad.setPubId("p1");
        adapter.requestIntersitialNewAd(interstitialListener, context, ad, targeting, 0, 0);
        assertEquals(Arrays.asList("failed GREYSTRIPE p1 205 NO_AD_FOUND true"), events);
    }

    @Test
    public void requestIntersitialNewAdReportsFailure205WhenTheSdkCannotBeSetUp() {
        ad.setPubId("p1");
        // Same null context as the banner test above, but here the failure is reported as 205
        // NO_AD_FOUND.
        adapter.requestIntersitialNewAd(interstitialListener, null, ad, targeting, 0, 0);
        assertEquals(Arrays.asList("failed GREYSTRIPE p1 205 NO_AD_FOUND true"), events);
    }

    @Test
    public void initializeSetsUpGreystripeAndTellsTheListenerForEachGreystripeEntryOnly() {
        // The map has an ADMOB entry and a GREYSTRIPE entry; only GREYSTRIPE may reach the
        // callback.
        Map<SDKAdNetwork, String> params = new EnumMap<>(SDKAdNetwork.class);
        params.put(SDKAdNetwork.ADMOB, "admob-pub");
        params.put(SDKAdNetwork.GREYSTRIPE, "gs-pub");
        List<SDKAdNetwork> told = new ArrayList<>();
        adapter.initialize(context, params, told::add);
        assertNotNull(GSSDK.getSharedInstance());
        // The expected list holds GREYSTRIPE twice: once per initialize call.
        adapter.initialize(context, params, told::add); // already set up: still told
        assertEquals(Arrays.asList(SDKAdNetwork.GREYSTRIPE, SDKAdNetwork.GREYSTRIPE), told);
    }

    @Test
    public void displayInterstitialShowsAReadyAdOnlyInAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each GSSDK log line counts one display. There is no line with no ad ready, none for a
        // ready ad with the application context, and exactly one for a ready ad in an activity.
        GSSDK sdk = sdkWithAd(false);
        adapter.displayInterstitial(activity, "p1");
        sdk.setAdReady(true);
        adapter.displayInterstitial(context, "p1");
        assertEquals(0, ShadowLog.getLogsForTag("GSSDK").size());
        adapter.displayInterstitial(activity, "p1");
        assertEquals(1, ShadowLog.getLogsForTag("GSSDK").size());
    }

    @Test
    public void versionStrings() throws Exception {
        // Besides the adapter's own strings, the AdMob adapter's private ADAPTER_VERSION constant,
        // read by reflection, must also be 2.2.1.
        assertEquals("2.2.1", adapter.getAdapterVersion());
        assertEquals("admarvel_version: 2.2.1; version: N/A; date: N/A", adapter.getAdnetworkSDKVersionInfo());
        Field admob = Class.forName("com.admarvel.android.admarveladmobadapter.Version").getDeclaredField("ADAPTER_VERSION");
        admob.setAccessible(true);
        assertEquals("2.2.1", admob.get(null));
    }
}
