/*
 * A runnable walk-through rather than a check. It creates the adapter and prints its versions,
 * loads an ad from a Greystripe XML response, initializes the network with the loaded pub id, and
 * requests a banner whose listener prints the outcome. Everything goes to standard output and
 * nothing is asserted, so the run fails only if a call throws.
 */
package com.admarvel.android.admarvelgreystripeadapter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils.ErrorReason;
import com.admarvel.android.ads.AdMarvelUtils.SDKAdNetwork;
import com.admarvel.android.ads.AdMarvelXMLReader;
import java.util.Collections;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The AdMarvel SDK's part, and no more: it loads the Greystripe adapter, hands it an ad response, sets
 * the network up and asks for a banner. `mvn -q test -Dtest=GreystripeAdapterExample` (surefire does
 * not pick this class up by itself).
 */
@RunWith(RobolectricTestRunner.class)
public class GreystripeAdapterExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        AdMarvelGreystripeAdapter adapter = new AdMarvelGreystripeAdapter();
        System.out.println("Adapter " + adapter.getAdapterVersion() + " (" + adapter.getAdnetworkSDKVersionInfo() + ")");

        // test="true" puts the ad in test mode. The pubid becomes ad.getPubId(), which is then
        // handed to initialize as the GREYSTRIPE entry.
        String xml = "<ad network=\"greystripe\" pubid=\"example-pub\" test=\"true\"/>";
        AdMarvelAd ad = adapter.loadAd(new AdMarvelAd(), new AdMarvelXMLReader(xml));
        System.out.println("Loaded " + xml + ": pubid " + ad.getPubId());

        // Runs before the banner request, so the request below is made with the network already
        // set up from the loaded pub id.
        adapter.initialize(context, Collections.singletonMap(SDKAdNetwork.GREYSTRIPE, ad.getPubId()),
                network -> System.out.println("Initialized " + network));

        View banner = adapter.requestNewAd(new AdMarvelAdapterListener() {
            @Override public void onReceiveAd(AdMarvelAd a) {
                System.out.println("Banner received for " + a.getPubId());
            }
            @Override public void onFailedToReceiveAd(int code, ErrorReason reason, AdMarvelAd a) {
                System.out.println("Banner failed: " + code + " " + reason);
            }
        }, context, ad, new HashMap<String, String>(), 0, 0);
        // Prints "none" for a null result, otherwise the view class and layout size, for example
        // "BannerView 320x48" as the adapter tests expect.
        System.out.println("Requested a banner: " + (banner == null ? "none"
                : banner.getClass().getSimpleName() + " " + banner.getLayoutParams().width + "x" + banner.getLayoutParams().height));
        // Runs posted main-looper work so the banner listener can print before the test method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
