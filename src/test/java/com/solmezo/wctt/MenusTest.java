/*
 * Launches the app through AppHost, then drives MainActivity's menus with clicks, the back key and
 * simulated time, checking screens, stored preferences, broadcasts, dialogs and log lines. The
 * helpers share one pattern: an action, then host.idle long enough for the slide animations, then
 * a look at host.front(). start picks the trial or full version before launch and marks the
 * language chosen so no prompt covers the menu; online swaps the shadowed network info, so each
 * network-bound button can be checked for the not-connected dialog. Help and score pages are
 * WebViews, read back through the data last loaded into them.
 */
package com.solmezo.wctt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.tapjoy.TapjoyConnect;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import net.robotmedia.billing.BillingController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Each menu job, started from the main menu and run through MainActivity's own code. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    private final AppHost host = new AppHost();
    /**
     * The real network info, saved on the first call to online so online(true) can restore it
     * after online(false) cleared it.
     */
    private NetworkInfo net;

    /**
     * The purchase flag has to be set before launch for the menus to open in the full version.
     */
    private MainActivity start(boolean full) {
        Utils.setLanguageChoosen(host.app);
        if (full) BillingController.setTestPurchased("wctt.upgrade", true);
        host.launch();
        host.idle(6000);
        return host.find(MainActivity.class);
    }

    /** Clicks a button and lets the menu slide out and the next one in. */
    private void go(int id) {
        host.click(id);
        // 1000 ms covers the slide out and in; looking sooner would still find the old screen.
        host.idle(1000);
    }

    private void back() {
        // Only a down event is sent; the longer 2000 ms wait covers the slide back.
        host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.idle(2000);
    }

    private boolean shows(int id) {
        // A view absent from the current screen gives false instead of failing, as the
        // full-version buttons are absent in the trial.
        View v = host.front().findViewById(id);
        return v != null && v.isShown();
    }

    private String text(int id) {
        return ((TextView) host.front().findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs(String name) {
        return host.app.getSharedPreferences(name, 0);
    }

    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (net == null) net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? net : null);
    }

    /** The message of the OK dialog showing; dismisses it with its button. */
    private String okDialog() {
        // Takes the most recent dialog, so it must be called right after the click that opens it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String msg = ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
        d.findViewById(R.id.ok).performClick();
        assertFalse(d.isShowing());
        return msg;
    }

    private String notConnected() {
        return host.app.getString(R.string.NotConnectedAlertMessageKey);
    }

    private WebView webView() {
        // The WebView is found by type among rootLayout's children; null when the screen has none.
        ViewGroup root = host.front().findViewById(R.id.rootLayout);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof WebView) return (WebView) root.getChildAt(i);
        return null;
    }

    private String page() {
        // The HTML passed to the last loadDataWithBaseURL; fails when no WebView is on screen.
        return shadowOf(webView()).getLastLoadDataWithBaseURL().data;
    }

    private List<String> broadcasts() {
        List<String> out = new ArrayList<>();
        // The action of every broadcast sent since the test began.
        for (Intent i : shadowOf(host.app).getBroadcastIntents()) out.add(i.getAction());
        return out;
    }

    private String lastDashboard() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Dashboard");
        // The last line logged under the Dashboard tag; throws if there is none.
        return logs.get(logs.size() - 1).msg;
    }

    /** Taps the game screen until the game has ended and the menus are back. */
    private void playGame(boolean win) {
        // The first paddle starts the match; after 2000 ms the game screen is in front.
        host.click(R.id.paddle0);
        host.idle(2000);
        // At most 40 taps; the loop stops early once WCTT is no longer in front, meaning the match
        // ended and a menu came back.
        for (int i = 0; i < 40 && host.front() instanceof WCTT; i++) {
            View gl = ((FrameLayout) host.front().findViewById(R.id.glFrame)).getChildAt(0);
            long t = SystemClock.uptimeMillis();
            // A tap in the upper quarter of the game view wins rallies and one in the lower
            // quarter loses them, the same split PlayingTest uses with y 100 and 400 of 480.
            gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, gl.getWidth() / 2f,
                    gl.getHeight() * (win ? 0.25f : 0.75f), 0));
            host.idle(300);
        }
        // The final wait lets end screens such as the interstitial and the upsell come up.
        host.idle(3000);
    }

    @Test
    public void optionsTogglesStoreTheirPreferencesAndShowThemWhenOpened() {
        // Stored before launch, so the options screen has to read the preference when it opens.
        prefs("SoundfxPref").edit().putBoolean("SoundfxPref_On", false).commit();
        start(false);
        go(R.id.options_button);
        CompoundButton sfx = host.front().findViewById(R.id.optionsSoundfxSwitcher);
        CompoundButton music = host.front().findViewById(R.id.optionsSoundMusicSwitcher);
        assertFalse(sfx.isChecked());
        assertTrue(music.isChecked());

        // Each click flips the switch and writes the preference at once, with no save step.
        host.click(R.id.optionsSoundfxSwitcher);
        host.click(R.id.optionsSoundMusicSwitcher);
        assertTrue(prefs("SoundfxPref").getBoolean("SoundfxPref_On", false));
        assertFalse(prefs("SoundfxPref").getBoolean("MusicfxPref_On", true));

        go(R.id.optsback_button);
        assertTrue(shows(R.id.mainmenu_caption));
        go(R.id.options_button);
        // Reopening shows the stored states, so the switches are loaded each time the screen
        // opens.
        assertTrue(((CompoundButton) host.front().findViewById(R.id.optionsSoundfxSwitcher)).isChecked());
        assertFalse(((CompoundButton) host.front().findViewById(R.id.optionsSoundMusicSwitcher)).isChecked());
        back();
        assertTrue(shows(R.id.mainmenu_caption));
    }

    @Test
    public void playYourMusicAsksForAnAudioFileAndStoresTheChosenOne() {
        MainActivity menu = start(false);
        go(R.id.options_button);
        menu.findViewById(R.id.playyourmusic_button).performClick();
        // The picker is started for a result and asks for mp3 audio; the music switch shows off
        // until a file is chosen.
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/mp3", pick.getType());
        assertFalse(((CompoundButton) menu.findViewById(R.id.optionsSoundMusicSwitcher)).isChecked());

        // Handing back a content URI stores it as the music path and turns music on.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/audio/7")));
        assertEquals("content://media/audio/7", Utils.readMusicFilePath(host.app));
        assertTrue(prefs("SoundfxPref").getBoolean("MusicfxPref_On", false));
    }

    @Test
    public void facebookButtonLogsInThenOutOrSaysNotConnected() {
        start(false);
        go(R.id.options_button);
        host.click(R.id.fblogin_button);
        // The first click logs in and the second logs out, each as a broadcast.
        assertTrue(broadcasts().contains("android.intent.action.FLURRYFBLOGIN"));
        assertFalse(broadcasts().contains("android.intent.action.FLURRYFBLOGOUT"));
        host.click(R.id.fblogin_button);
        assertTrue(broadcasts().contains("android.intent.action.FLURRYFBLOGOUT"));

        // With no active network the same button shows the not-connected dialog instead.
        online(false);
        host.click(R.id.fblogin_button);
        assertEquals(notConnected(), okDialog());
    }

    @Test
    public void selectALanguageAsksThenOpensTheLanguageList() {
        start(false);
        go(R.id.options_button);
        host.click(R.id.selectalanguage);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Language", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("English", ((TextView) d.findViewById(R.id.ok)).getText().toString());
        // The OK button, labelled with the current language, opens the LanguagesTest activity.
        d.findViewById(R.id.ok).performClick();
        host.idle(500);
        assertTrue(host.front() instanceof LanguagesTest);
    }

    @Test
    public void helpShowsTheTrialPageWithTheVersion() {
        start(false);
        go(R.id.info_button);
        assertTrue(shows(R.id.helpCaption));
        // The trial help page names the trial and has the version filled in from
        // Constants.VERSION.
        assertTrue(page().contains("Table Tennis (trial)"));
        assertTrue(page().contains("Version " + Constants.VERSION));
        back();
        assertTrue(shows(R.id.mainmenu_caption));
    }

    @Test
    public void selectAGameInTheTrialOffersTheTournamentAndTheUpgrade() {
        start(false);
        go(R.id.play_button);
        // The trial play screen offers only the tournament and the upgrade; the career button is
        // not in its layout at all.
        assertTrue(text(R.id.modes_textview).contains("four game modes, 20 countries and 8 paddles"));
        assertTrue(shows(R.id.playtournament_button) && shows(R.id.buyfull_button));
        assertNull(host.front().findViewById(R.id.playcareer_button));

        online(false);
        // Buying needs a connection; offline the dialog shows and the screen stays.
        host.click(R.id.buyfull_button);
        assertEquals(notConnected(), okDialog());
        back();
        assertTrue(shows(R.id.mainmenu_caption));
    }

    @Test
    public void buyingThroughBillingUnlocksTheFullVersion() {
        start(false);
        go(R.id.play_button);
        go(R.id.buyfull_button);
        assertTrue(shows(R.id.buy_button) && shows(R.id.unlock_button));
        online(false);
        host.click(R.id.buy_button);
        assertEquals(notConnected(), okDialog());
        online(true);
        // Online, the click counts only once billing reports the item bought; the next click
        // stores it.
        host.click(R.id.buy_button);
        assertFalse(Utils.isPurchased(host.app));

        BillingController.setTestPurchased("wctt.upgrade", true);
        host.click(R.id.buy_button);
        assertTrue(Utils.isPurchased(host.app));
        // Back on the play screen all the modes show, and the help page loses its trial title and
        // placeholder.
        go(R.id.back_button);
        assertTrue(shows(R.id.playcareer_button) && shows(R.id.playarcade_button) && shows(R.id.playh2h_button));
        back();
        go(R.id.info_button);
        assertTrue(page().contains("<h2>Table Tennis</h2>"));
        assertFalse(page().contains("**VERSION**"));
    }

    @Test
    public void unlockingWithCoinsShowsTheCoinsNeededUntilThereAreEnough() {
        start(false);
        go(R.id.play_button);
        // Opening and leaving the buy screen first checks that back returns to the play screen's
        // mode text.
        go(R.id.buyfull_button);
        back();
        assertTrue(shows(R.id.modes_textview));
        go(R.id.buyfull_button);
        go(R.id.unlock_button);
        // 5000 coins are needed; the open screen updates to 2000 more once 3000 points are
        // awarded.
        assertEquals("0", text(R.id.coinsValueText));
        assertTrue(text(R.id.youneedcoins_textview).contains("need 5000 more"));

        TapjoyConnect.awardTestPoints(3000);
        assertEquals("3000", text(R.id.coinsValueText));
        assertTrue(text(R.id.youneedcoins_textview).contains("need 2000 more"));
        // Back from the coin screen returns to the buy screen, still offering the unlock.
        back();
        assertTrue(shows(R.id.unlock_button));

        TapjoyConnect.awardTestPoints(2000);
        // With 5000 coins the unlock button buys the full version and returns to the main menu.
        go(R.id.unlock_button);
        assertTrue(Utils.isPurchased(host.app));
        assertTrue(shows(R.id.mainmenu_caption));
    }

    @Test
    public void upsellAfterATrialGameContinuesToTheLadderOrTheTournamentBoard() {
        start(false);
        go(R.id.play_button);
        go(R.id.playtournament_button);
        go(R.id.ladderbuttonNext);
        online(false); // no interstitial first: the upsell comes straight after a won match
        playGame(true);
        // The upsell lists the full version's 20 countries and 8 paddles.
        assertTrue(text(R.id.upsellLine2Text).startsWith("20 "));
        assertTrue(text(R.id.upsellLine3Text).startsWith("8 "));
        back(); // the back key does not leave the upsell
        assertTrue(shows(R.id.buyfullcontinue_button));
        // Continuing after a win goes back to the ladder for the next match.
        go(R.id.buyfullcontinue_button);
        assertTrue(shows(R.id.ladderbuttonNext));

        online(true);
        go(R.id.ladderbuttonNext);
        playGame(false); // the interstitial closes, then the upsell
        assertTrue(shows(R.id.buyfullcontinue_button));
        go(R.id.buyfullcontinue_button);
        // Continuing after a loss ends the tournament on its stats board.
        assertEquals("Tournament stats", text(R.id.statsTitle));
    }

    @Test
    public void trialScoresShowTheTournamentBoardOfTheTrialTeamOnly() {
        start(false);
        go(R.id.scores_button);
        assertEquals("Tournament stats", text(R.id.statsTitle));
        // The trial board links only the trial team, flag 0, to its ladder and shows no locked
        // flags; the right arrow and the leaderboard button are hidden.
        assertTrue(page().contains("flag0.PNG") && page().contains("play('tourn://','1')"));
        assertFalse(page().contains("flag2.PNG") || page().contains("flag_lock.PNG"));
        assertEquals(View.GONE, host.front().findViewById(R.id.statsRightArrow).getVisibility());
        assertEquals(View.INVISIBLE, host.front().findViewById(R.id.gc_button).getVisibility());
        back();
        assertTrue(shows(R.id.mainmenu_caption));
    }

    @Test
    public void arrowsCycleTheBoardsAndTheLeaderboardFollowsThePage() {
        start(true);
        go(R.id.scores_button);
        // In the full version the scores open on the career board.
        assertEquals("Career stats", text(R.id.statsTitle));
        host.click(R.id.gc_button);
        // Each board's leaderboard button opens that board's own leaderboard, logged under the
        // Dashboard tag.
        assertEquals("openLeaderboard " + Constants.kC_SCORE + ": nothing to open", lastDashboard());
        host.click(R.id.statsRightArrow);
        assertEquals("Tournament stats", text(R.id.statsTitle));
        host.click(R.id.gc_button);
        assertTrue(lastDashboard().startsWith("openLeaderboard " + Constants.kT_SCORE));
        host.click(R.id.statsRightArrow);
        assertEquals("Arcade high scores", text(R.id.statsTitle));
        assertTrue(shows(R.id.clear_button) && !shows(R.id.scoresvalue_text));
        host.click(R.id.gc_button);
        assertTrue(lastDashboard().startsWith("openLeaderboard " + Constants.kA_ARCADE));
        // The three boards form a loop: right goes career, tournament, arcade, career; left goes
        // the other way.
        host.click(R.id.statsRightArrow);
        assertEquals("Career stats", text(R.id.statsTitle));
        host.click(R.id.statsLeftArrow);
        assertEquals("Arcade high scores", text(R.id.statsTitle));
        host.click(R.id.statsLeftArrow);
        assertEquals("Tournament stats", text(R.id.statsTitle));
    }

    @Test
    public void achievementsButtonOpensTheDashboardAndTheBoardButtonsNeedAConnection() {
        start(true);
        go(R.id.scores_button);
        host.click(R.id.gc2_button);
        assertEquals("openAchievements: nothing to open", lastDashboard());
        // Opening achievements also stores that the game network was accepted.
        assertTrue(Utils.isgcAccepted(host.app));

        online(false);
        host.click(R.id.gc_button);
        assertEquals(notConnected(), okDialog());
        host.click(R.id.gc2_button);
        assertEquals(notConnected(), okDialog());
    }

    @Test
    public void clearAsksThenEmptiesTheArcadeBoard() {
        // An arcade entry stored before launch gives the board something to clear.
        prefs("Arcade0").edit().putString("name", "Ann").putInt("score", 900).commit();
        start(true);
        go(R.id.scores_button);
        // Left from the career board wraps round to the arcade board.
        host.click(R.id.statsLeftArrow);
        assertTrue(page().contains("Ann"));

        host.click(R.id.clear_button);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Clear all arcade high scores?", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        // Cancel keeps the entries; OK empties the board and reloads the arcade page.
        d.findViewById(R.id.cancel).performClick();
        assertTrue(page().contains("Ann"));
        host.click(R.id.clear_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        host.idle(500);
        assertFalse(page().contains("Ann"));
        assertEquals("Arcade high scores", text(R.id.statsTitle));
    }

    @Test
    public void flagLinksLeadToThePaddlesForThatOpponentOrToThatTeamsLadder() {
        start(true);
        go(R.id.scores_button);
        assertTrue(page().contains("javascript:play('career://','1')"));
        WebView web = webView();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "career://1"));
        host.idle(2000);
        assertTrue(shows(R.id.SelectAPaddleLabel));
        back(); // career paddles go back to the opponent flags
        assertTrue(shows(R.id.flagselectioncaption));

        // Two more back presses reach the main menu before the scores are opened again.
        back();
        back();
        go(R.id.scores_button);
        host.click(R.id.statsRightArrow);
        web = webView();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tourn://1"));
        host.idle(2000);
        assertTrue(shows(R.id.ladderbuttonNext));
        assertEquals("USA VS. Canada", text(R.id.matchupLabel));
    }

    @Test
    public void mailAndFacebookButtonsShareTheGameOrSayNotConnected() {
        MainActivity menu = start(false);
        go(R.id.scores_button);
        menu.findViewById(R.id.email_button).performClick();
        // The mail goes through a chooser, so the send intent is the chooser's EXTRA_INTENT.
        Intent mail = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Play Table Tennis with me on your Android phone (Android)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body.contains("playing Table Tennis on my Android phone (Android)"));
        // No ** placeholder may be left in the body.
        assertFalse(body.contains("**"));

        host.click(R.id.facebook_button);
        assertTrue(broadcasts().contains("android.intent.action.FLURRYFBPOST"));

        online(false);
        host.click(R.id.email_button);
        assertEquals(notConnected(), okDialog());
        host.click(R.id.facebook_button);
        assertEquals(notConnected(), okDialog());
    }

    @Test
    public void backOnTheMainMenuResetsTheSoundAndHandsWcttTheExitState() {
        prefs("SoundfxPref").edit().putBoolean("SoundfxPref_On", false).putBoolean("MusicfxPref_On", false).commit();
        Utils.storeMusicFilePath(Uri.parse("content://media/audio/7"), host.app);
        start(false);
        SecurityManager before = System.getSecurityManager();
        SecurityException exit = null;
        // Allows every permission, including its own removal in finally, but turns System.exit
        // into an exception carrying the status, so the test process keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            back();
        } catch (RuntimeException e) {
            // The exception reaches the test wrapped, so the cause chain is walked for the first
            // SecurityException.
            for (Throwable t = e; t != null && exit == null; t = t.getCause())
                if (t instanceof SecurityException) exit = (SecurityException) t;
        } finally {
            System.setSecurityManager(before);
        }
        // Back on the main menu exits with status 0, finishes MainActivity and WCTT, turns both
        // sound settings back on and clears the music path.
        assertEquals("exit 0", exit.getMessage());
        assertTrue(host.find(MainActivity.class) == null || host.find(MainActivity.class).isFinishing());
        assertTrue(host.find(WCTT.class).isFinishing());
        assertTrue(prefs("SoundfxPref").getBoolean("SoundfxPref_On", false));
        assertTrue(prefs("SoundfxPref").getBoolean("MusicfxPref_On", false));
        assertEquals("", Utils.readMusicFilePath(host.app));
    }
}
