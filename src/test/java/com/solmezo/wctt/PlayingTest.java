/*
 * Plays each game mode end to end: MainActivity's menus, then WCTT's GL view fed with
 * MotionEvents, then the result screens, checking the views shown and what Stats stored. Taps at y
 * 100 of the 800x480 screen win rallies and at y 400 lose them, so eleven such taps end a game.
 * Every wait runs on Robolectric's simulated clock through host.idle, and waitFor polls until a
 * text shows on the front screen.
 */
package com.solmezo.wctt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.solmezo.robolectric.TextureGLUtilsShadow;
import net.robotmedia.billing.BillingController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Each game mode played from the main menu through WCTT and the core stand-in to its result. */
@RunWith(RobolectricTestRunner.class)
public class PlayingTest {
    private final AppHost host = new AppHost();

    /** Starts the app (full version or trial) and opens Play on the main menu. */
    private void play(boolean full) {
        // Marking the language chosen keeps the prompt off the menu; the purchase flag must also
        // be set before launch to open the full version.
        Utils.setLanguageChoosen(host.app);
        if (full) BillingController.setTestPurchased("wctt.upgrade", true);
        host.launch();
        host.idle(6000);
        host.click(R.id.play_button);
    }

    private View view(int id) {
        return host.front().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int pref(String file, String key) {
        // Missing keys read as -1, so an absent key differs from a stored 0.
        return host.app.getSharedPreferences(file, 0).getInt(key, -1);
    }

    private boolean paddleLocked(int paddle) {
        // A paddle counts as locked until its file stores isLocked false.
        return host.app.getSharedPreferences("paddle" + paddle, 0).getBoolean("isLocked", true);
    }

    /** Picks a paddle on the paddle screen; play has started on the game screen. */
    private WCTT startGame(int paddleId) {
        // The paddle click must bring WCTT to the front at once, with the in-game back button
        // showing.
        host.click(paddleId);
        assertTrue(host.front() instanceof WCTT);
        assertTrue(view(R.id.ingame_backbutton).isShown());
        return (WCTT) host.front();
    }

    /** The game's GL view. */
    private View gl() {
        // Looked up on WCTT itself, so it works even while another screen is in front.
        return ((ViewGroup) host.find(WCTT.class).findViewById(R.id.glFrame)).getChildAt(0);
    }

    /** Taps the game view n times at (x, y) of the 800x480 screen. */
    private void tap(int n, float x, float y) {
        View gl = gl();
        for (int i = 0; i < n; i++) {
            // A fresh event per tap, each followed by 50 ms so the GL thread takes it before the
            // next.
            gl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            host.idle(50);
        }
    }

    /**
     * A finger down at (400, y), moved to movedY before the GL thread takes the down: the
     * framework recycles each event once it is dispatched and reuses it for the next one.
     */
    private void downThenMove(float y, float movedY) {
        View gl = gl();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, y, 0);
        gl.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400, movedY, 0);
        gl.dispatchTouchEvent(move);
        move.recycle();
        host.idle(50);
    }

    /** Lets time pass until the front screen shows the text. */
    private void waitFor(String text) {
        // Polls every 100 ms of simulated time for up to 8000 ms, then fails listing the texts
        // that were showing.
        for (int t = 0; t < 8000 && !host.texts().contains(text); t += 100) host.idle(100);
        assertTrue(text + " not in " + host.texts(), host.texts().contains(text));
    }

    private void playMatch(boolean win) {
        host.letAchievementsShow();
        host.click(R.id.ladderbuttonNext);
        startGame(R.id.paddle0);
        // Eleven taps, all winning at y 100 or all losing at y 400.
        tap(11, 400, win ? 100 : 400);
    }

    @Test
    public void trialTournamentStartsWithTeam1AndAWinAdvancesTheLadder() {
        play(false);
        host.click(R.id.playtournament_button);
        assertEquals("USA VS. Canada", text(R.id.matchupLabel));
        host.click(R.id.ladderbuttonNext);
        // In the trial paddle 1 can be picked while paddles 2 and 9 cannot.
        assertTrue(view(R.id.paddle1).isClickable());
        assertFalse(view(R.id.paddle2).isClickable());
        assertFalse(view(R.id.paddle9).isClickable());
        startGame(R.id.paddle0);
        assertEquals("Player 1", text(R.id.kTag_Player1));
        tap(11, 400, 100);

        // A won trial match returns to the ladder in round 2 with a new opponent, and team 1's
        // file holds the round 1 win with 11 points for.
        waitFor("Next match");
        assertTrue(view(R.id.flag1Round2).isShown());
        assertTrue(text(R.id.matchupLabel).startsWith("USA VS. "));
        assertFalse(text(R.id.matchupLabel).equals("USA VS. Canada"));
        assertEquals(1, pref("Countries1", "r1win"));
        assertEquals(11, pref("Countries1", "r1PF"));
        // The tournament timing event ends once the match result is in.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.equals("timed event end PLAY_TOURNAMENT")));
    }

    @Test
    public void fullTournamentFromTheFlagsToTheTrophyThenTheNextBracketLostToTheBoard() {
        play(true);
        // Unlocking country 5 before the flags open makes its flag clickable and starred; locked
        // flag 2 is neither clickable nor shows its key.
        new Stats(host.app, null).setCountryIsLocked(5, false);
        host.click(R.id.playtournament_button);
        assertEquals("Select your team", text(R.id.flagselectioncaption));
        assertFalse(view(R.id.flag2).isClickable());
        assertFalse(view(R.id.flagkey2).isShown());
        assertTrue(view(R.id.flag5).isClickable());
        assertTrue(view(R.id.flag5stars).isShown());
        assertFalse(view(R.id.flag6stars).isShown());
        host.click(R.id.flag1);
        assertEquals("USA VS. Canada", text(R.id.matchupLabel));

        playMatch(true);
        waitFor("Next match");
        playMatch(true);
        waitFor("Next match");
        playMatch(true);
        // Three wins take the title; the trophy animation runs, paddle 7 unlocks and team 1's
        // title count rises.
        waitFor("Congratulations! You won the tournament!");
        assertTrue(((AnimationDrawable) view(R.id.trophy_off).getBackground()).isRunning());
        assertFalse(paddleLocked(7));
        assertEquals(1, pref("Countries1", "tournwin"));
        MainActivity menu = host.find(MainActivity.class);
        AppHost.setField(menu, "mSndService", null); // the sound connection is not back yet
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("Main menu");

        host.click(R.id.play_button);
        host.click(R.id.playtournament_button);
        host.click(R.id.flag1);
        // The title moved play to bracket 2, so team 1 now opens against Mexico.
        assertEquals("USA VS. Mexico", text(R.id.matchupLabel));
        playMatch(false);
        waitFor("Tournament stats");
        // A lost match ends the tournament on its board, which shows the stored total; the loss is
        // kept under round 1 in team 1's file.
        assertEquals(String.valueOf(pref("Countries0", "tournScore")), text(R.id.scoresvalue_text));
        assertEquals(1, pref("Countries1", "r1loss"));
    }

    @Test
    public void careerWinIsSavedUnlocksTheNextCountryAndOpensTheCareerBoard() {
        play(true);
        host.click(R.id.playcareer_button);
        assertEquals("Select an opponent", text(R.id.flagselectioncaption));
        assertFalse(view(R.id.flag2).isClickable());
        host.click(R.id.flag1);
        startGame(R.id.paddle0);
        tap(11, 400, 100);

        waitFor("Career stats");
        // 11 to 0 against team 1 gives 1000 + 11 x 100 = 2100, the weighting MatchResultsTest
        // checks with 11 to 5.
        assertEquals("2100", text(R.id.scoresvalue_text));
        assertEquals(1, pref("Countries0", "star0win"));
        assertEquals(1, pref("Countries1", "star0loss"));
        // The win unlocks country 2, and its notice comes up on the board.
        assertFalse(new Stats(host.app, null).isCountryLocked(2));
        waitFor("New country unlocked!");
    }

    @Test
    public void arcadeTopTenScoreIsSubmittedUnderANameOnTheBoard() {
        // The stored last username fills the name field on the game over screen.
        Utils.storeLastUsername(host.app, "Bob");
        play(true);
        host.click(R.id.playarcade_button);
        startGame(R.id.paddle0);
        tap(11, 400, 100);

        waitFor("Game over");
        EditText name = (EditText) view(R.id.submitEditor);
        assertEquals("Bob", name.getText().toString());
        name.setText("");
        host.click(R.id.submitButton);
        // An empty name is refused and the editor stays up.
        assertTrue(view(R.id.submitEditor).isShown());
        name.setText("Ann");
        host.click(R.id.submitButton);

        waitFor("Arcade high scores");
        // The submitted score is first on the board, in file Arcade0; the board's WebView is the
        // last child of rootLayout.
        assertEquals(275, pref("Arcade0", "score"));
        ViewGroup scores = (ViewGroup) view(R.id.rootLayout);
        WebView board = (WebView) scores.getChildAt(scores.getChildCount() - 1);
        String html = shadowOf(board).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<td align=\"left\">Ann</td><td align=\"center\">275</td>"));
    }

    @Test
    public void arcadeScoreOffTheBoardOpensItAndAPaddleWonInTheGameShowsOnce() {
        Stats stats = new Stats(host.app, new OpenFeintGC(host.app));
        // Ten entries of 1000 fill the board; saveArcadeScore takes the static lastAcrcadeScore,
        // so it is set before each save.
        for (int i = 0; i < 10; i++) {
            Stats.lastAcrcadeScore = 1000;
            stats.saveArcadeScore("P" + i);
        }
        play(true);
        host.click(R.id.playarcade_button);
        WCTT game = startGame(R.id.paddle0);
        game.unlockPaddle(4); // as the core does for a paddle won in play
        // One winning tap, then eleven losing ones end the game with a score that stays off the
        // full board.
        tap(1, 400, 100);
        tap(11, 400, 400);

        waitFor("Arcade high scores"); // restored on the new intent and on the resume
        host.letAchievementsShow();
        // -1 is the helper's default: once shown, the paddle notice is no longer stored, while the
        // paddle stays unlocked.
        assertEquals(-1, pref("MyPrefsFile", "paddle_unchievement"));
        assertFalse(paddleLocked(4));
    }

    @Test
    public void aFloorWiderThanTheTextureLimitIsScaledIntoTheHalvedTexture() {
        // At mdpi, 2600 by 1200 dp are as many pixels, which would pad to 4096 wide; halved to
        // 1300 by 600, the floor pads to 2048 by 1024 instead.
        RuntimeEnvironment.setQualifiers("w2600dp-h1200dp-land-mdpi");
        new Texture2D(host.app).createtexture(R.drawable.pp_floor, 46);
        Bitmap texture = TextureGLUtilsShadow.lastImage;
        assertEquals(2048, texture.getWidth());
        assertEquals(1024, texture.getHeight());
        assertTrue(texture.getPixel(1299, 599) != 0); // the floor, 2600x1200 halved
        assertEquals(0, texture.getPixel(1301, 601)); // padding
    }

    @Test
    public void headToHeadSplitsTouchesByHalfAndUnlocksPaddle2() {
        play(true);
        host.click(R.id.playh2h_button);
        WCTT game = (WCTT) host.front();
        assertTrue(view(R.id.ingameh2h_backbutton).isShown());
        assertTrue(view(R.id.kTag_Player11).isShown());
        // Player 2 taps while player 1's finger is down: both fingers tap.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 700;
        at[1].x = 100;
        at[0].y = at[1].y = 240;
        View gl = gl();
        // The first finger goes down on the right half at x 700; the pointer-down, with index 1
        // shifted into the action, adds the second finger on the left half at x 100.
        gl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        gl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        host.idle(50);
        // Only the left-half finger scores for player 2, so the opponent score is 1.
        assertEquals(1, wcttcoreLib.getOppScore());
        tap(9, 100, 240); // left half: player 2
        tap(8, 700, 240); // right half: player 1
        // 1 + 9 left-half taps make 10; the 8 right-half taps leave it as it is, and the game
        // still runs.
        assertEquals(10, wcttcoreLib.getOppScore());
        assertSame(game, host.front());
        // One more right-half tap ends the game, back to the main menu with paddle 2 unlocked.
        tap(1, 700, 240);

        waitFor("Main menu");
        assertFalse(paddleLocked(2));
    }

    @Test
    public void pauseMenuContinuesTheGameOrQuitsACareerGameAsALoss() {
        play(true);
        host.click(R.id.playcareer_button);
        host.click(R.id.flag1);
        WCTT game = startGame(R.id.paddle0);
        // Three lost rallies before pausing with the in-game back button.
        tap(3, 400, 400);
        host.click(R.id.ingame_backbutton);
        waitFor("Paused");

        // Continue returns to the same WCTT with its back button showing.
        host.click(R.id.continue_button);
        assertSame(game, host.front());
        assertTrue(view(R.id.ingame_backbutton).isShown());
        tap(1, 400, 400);
        downThenMove(400, 100); // the rally is lost where the finger went down
        // The back key pauses as well.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("Paused");
        host.click(R.id.quitgame_button);
        assertTrue(host.texts().contains("Quit this game? Its progress will be lost."));
        // Quitting a career game asks first; confirming records the game as a loss.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        waitFor("Career stats");
        // The five points against are the rallies lost: 3, then 1, then the one lost where the
        // finger went down.
        assertEquals(1, pref("Countries0", "star0loss"));
        assertEquals(5, pref("Countries0", "star0PA"));
    }

    @Test
    public void arcadeQuitsAtOnceFromThePauseMenu() {
        play(true);
        host.click(R.id.playarcade_button);
        WCTT game = startGame(R.id.paddle0);
        // The menu key pauses too; in arcade, quitting goes straight to the main menu without
        // asking.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        waitFor("Paused");
        host.click(R.id.quitgame_button);
        waitFor("Main menu");
    }
}
