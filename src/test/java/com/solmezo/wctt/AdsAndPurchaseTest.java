/*
 * End-to-end Robolectric tests of the game's paid and ad-supported paths: Flurry analytics events,
 * AdMarvel and AdMob ads, and the upgrade purchase. Each test drives the app through AppHost
 * (launch, clicks, looper time) and the shared steps from SoundTest. It then checks visible views,
 * game statics and log lines. logged(tag) reduces a tag's log to its messages, so Flurry and
 * AdMarvel calls are asserted as plain text. A new AppHost per test resets game statics and the
 * test purchase flag, so every test starts unpaid.
 */
package com.solmezo.wctt;

import static com.solmezo.wctt.AppHost.field;
import static com.solmezo.wctt.SoundTest.finishMatch;
import static com.solmezo.wctt.SoundTest.nextMatch;
import static com.solmezo.wctt.SoundTest.startOnMainMenu;
import static com.solmezo.wctt.SoundTest.startTrialMatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsAndPurchaseTest {
    private final AppHost host = new AppHost();

    @Test
    public void gameStartPauseMusicAndQuitReachFlurry() {
        startOnMainMenu(host);
        startTrialMatch(host);
        // The in-game back button leads to the menu where music is toggled and the game quit,
        // which the "action=pause_menu" event confirms; the quit is completed by the dialog's OK.
        host.front().findViewById(R.id.ingame_backbutton).performClick();
        host.idle(1500);
        host.click(R.id.soundMusicSwitcher);
        host.click(R.id.quitgame_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        host.idle(1500);

        assertTrue(logged("FlurryAgent").containsAll(Arrays.asList("timed event start PLAY_TOURNAMENT",
                "event SMO_MUSIC {action=pause_menu}", "timed event end PLAY_TOURNAMENT")));
    }

    @Test
    public void lastKnownLocationBecomesTheBannerRequestsGeolocation() {
        // A network-provider last known location at 48.5, 2.25 must appear in the first
        // AdMarvelView log line as GEOLOCATION=48.5,2.25.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.5);
        here.setLongitude(2.25);
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        startOnMainMenu(host);

        assertTrue(logged("AdMarvelView").get(0).contains("GEOLOCATION=48.5,2.25"));
    }

    @Test
    public void trialBannerShowsOnceReceivedAndHidesOnTheLadder() {
        startOnMainMenu(host);
        View banner = host.front().findViewById(R.id.ads);
        // In the trial the banner is visible on the main menu; once the tournament ladder shows,
        // it must be GONE.
        assertEquals(View.VISIBLE, banner.getVisibility());

        host.click(R.id.play_button);
        host.click(R.id.playtournament_button);
        assertTrue(host.front().findViewById(R.id.ladderbuttonNext).isShown());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void trialMatchInterstitialLeadsToTheLadderAfterAWinAndTheUpsellAfterALoss() {
        startOnMainMenu(host);
        startTrialMatch(host);
        // A win must lead to the ladder; after the next match, a loss must lead to the buy-full
        // screen.
        finishMatch(host, true);
        assertTrue(host.front().findViewById(R.id.ladderbuttonNext).isShown());

        nextMatch(host);
        finishMatch(host, false);
        assertTrue(host.front().findViewById(R.id.buyFullCaption).isShown());
    }

    @Test
    public void admobInterstitialShowsOnTheFirstResumeAfterTheTwentySecondTimer() throws Exception {
        host.launch();
        host.idle(6000);
        MainActivity menu = host.find(MainActivity.class);
        View content = menu.findViewById(android.R.id.content);
        // The last child of the content view is taken as the AdMob banner, and its private loaded
        // flag must be true.
        View banner = ((ViewGroup) content).getChildAt(((ViewGroup) content).getChildCount() - 1);
        assertTrue(banner instanceof AdView && (Boolean) field(banner, "loaded"));
        InterstitialAd first = MainActivity.interstitial;
        InterstitialAd second = MainActivity.interstitial2;
        // Polls in real time for up to 30 s until MainActivity.show turns true; each pass sleeps
        // 100 ms and gives the looper one 16 ms frame.
        for (long end = System.currentTimeMillis() + 30000; !MainActivity.show && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            host.idle(16);
        }
        assertTrue(first.isLoaded());

        // Confirms the dialog, then picks the first item of spinner1. Afterwards the menu must be
        // in front, the first interstitial used up, the second still loaded, a new object in place
        // of the first, and show cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        host.idle(500);
        ((ListView) host.front().findViewById(R.id.spinner1)).performItemClick(null, 0, 0);
        host.idle(1000);

        assertEquals(menu, host.front());
        assertFalse(first.isLoaded());
        assertTrue(second.isLoaded());
        assertNotSame(first, MainActivity.interstitial);
        assertTrue(MainActivity.interstitial.isLoaded() && MainActivity.interstitial2.isLoaded());
        assertFalse(MainActivity.show);
    }

    @Test
    public void buyUnlocksOnlyWhenBillingHasItPaidAndARefundTakesItBack() {
        startOnMainMenu(host);
        host.click(R.id.play_button);
        host.click(R.id.buyfull_button);
        host.click(R.id.buy_button);
        // Clicking buy before billing reports the item paid must leave the game unpaid, with the
        // buy button still shown.
        assertFalse(Utils.isPurchased(host.app));
        assertTrue(host.front().findViewById(R.id.buy_button).isShown());

        // With the test purchase flag set, buy unlocks: the career button shows, the banner is not
        // visible, and Flurry logs the buy events.
        BillingController.setTestPurchased("wctt.upgrade", true);
        host.click(R.id.buy_button);
        assertTrue(Utils.isPurchased(host.app));
        host.click(R.id.back_button);
        assertTrue(host.front().findViewById(R.id.playcareer_button).isShown());
        assertNotEquals(View.VISIBLE, host.front().findViewById(R.id.ads).getVisibility());
        assertTrue(logged("FlurryAgent").containsAll(Arrays.asList("timed event start SMP-BUY", "event SMT-BUY {action=BUY}")));

        // Calling the billing callback directly with REFUNDED must revoke the purchase.
        host.find(MainActivity.class).onPurchaseStateChanged("wctt.upgrade", Transaction.PurchaseState.REFUNDED);
        assertFalse(Utils.isPurchased(host.app));
    }

    @Test
    public void paidStoreAtStartGivesTheFullVersionWithoutAdMarvelAds() {
        // Paid before launch, so AdMarvelView must log nothing at all, the banner stays hidden,
        // and all three full-mode buttons show.
        BillingController.setTestPurchased("wctt.upgrade", true);
        startOnMainMenu(host);
        assertTrue(Utils.isPurchased(host.app));
        assertTrue(logged("AdMarvelView").isEmpty());
        assertNotEquals(View.VISIBLE, host.front().findViewById(R.id.ads).getVisibility());

        host.click(R.id.play_button);
        for (int id : new int[] {R.id.playcareer_button, R.id.playarcade_button, R.id.playh2h_button})
            assertTrue(host.front().findViewById(id).isShown());
    }

    /**
     * Returns only the messages, in log order.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
