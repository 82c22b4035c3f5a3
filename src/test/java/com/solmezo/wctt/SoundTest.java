/*
 * Robolectric tests of the sound service: effects go through its SoundPool, while music and
 * anthems go through a single MediaPlayer, and two SharedPreferences switches gate them. Some
 * tests drive the whole app through AppHost with clicks, touches and looper idling; others build
 * SndService directly and call playSound with numeric ids. In both cases the private fields
 * "soundPool" and "player" are read by reflection to inspect the shadows. The static helpers must
 * run in order: startOnMainMenu, then startTrialMatch, then tap or finishMatch.
 */
package com.solmezo.wctt;

import static com.solmezo.wctt.AppHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh AppHost and app.
     */
    private final AppHost host = new AppHost();

    @Test
    public void effectsPlayThroughThePoolUntilOptionsTurnThemOff() {
        startOnMainMenu(host);
        // The menu is reached only after startOnMainMenu's 6000 ms idle, and by then the paddle
        // and ball-bounce effects have already played.
        ShadowSoundPool pool = shadowOf((SoundPool) field(host.service(SndService.class), "soundPool"));
        assertTrue(pool.wasResourcePlayed(R.raw.paddle));
        assertTrue(pool.wasResourcePlayed(R.raw.ball_bounce));

        host.click(R.id.options_button); // a menu slide clicks
        assertTrue(pool.wasResourcePlayed(R.raw.button_click));
        // This click turns effects off; clearPlayed runs after it so that whatever sound this
        // click made is not counted.
        host.click(R.id.optionsSoundfxSwitcher);
        pool.clearPlayed();
        host.click(R.id.optsback_button);
        host.click(R.id.play_button);
        host.click(R.id.buyfull_button);

        assertTrue(host.front().findViewById(R.id.getfullTitle).isShown());
        // None of the three later clicks may make a click sound once effects are off.
        assertFalse(pool.wasResourcePlayed(R.raw.button_click));
    }

    @Test
    public void gameMusicPlaysThePickedFileLoopsAndPausesWithTheGame() {
        startOnMainMenu(host);
        host.click(R.id.options_button);
        MainActivity menu = host.find(MainActivity.class);
        menu.findViewById(R.id.playyourmusic_button).performClick();
        // The test answers the audio picker the game asks for.
        Intent picker = shadowOf(host.app).getNextStartedActivity();
        // The picker must ask for "audio/mp3".
        assertEquals("audio/mp3", picker.getType());
        Uri song = Uri.parse("content://media/external/audio/media/7");
        // Hands the picked song back through the menu's activity result, which is how the choice
        // reaches the music player.
        shadowOf(menu).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(song));
        host.click(R.id.optsback_button);

        startTrialMatch(host);
        MediaPlayer music = (MediaPlayer) field(host.service(SndService.class), "player");
        assertEquals(DataSource.toDataSource(host.app, song), shadowOf(music).getDataSource());
        host.idle(1200); // past the 500 ms track: it starts again
        assertEquals(STARTED, shadowOf(music).getState());
        // A tap at y=100 wins the rally for the player, so the point_player effect must sound;
        // finishMatch uses y=400 for a lost rally.
        tap(host, 100);
        assertTrue(shadowOf((SoundPool) field(host.service(SndService.class), "soundPool")).wasResourcePlayed(R.raw.point_player));

        host.front().findViewById(R.id.ingame_backbutton).performClick();
        host.idle(1500);
        assertTrue(host.front().findViewById(R.id.pausedCaption).isShown());
        // Backing out of the game pauses the music rather than ending it.
        assertEquals(PAUSED, shadowOf(music).getState());
    }

    @Test
    public void tournamentWinPlaysTheTeamAnthemThenReturnsToTheMainMenu() {
        DataSource anthem1 = raw(R.raw.anthem1);
        // The anthem lasts 60 s and every other track 500 ms, so the anthem is still playing after
        // the final match's 5000 ms idle.
        ShadowMediaPlayer.setMediaInfoProvider(track -> new ShadowMediaPlayer.MediaInfo(track.equals(anthem1) ? 60000 : 500, 0));
        startOnMainMenu(host);
        startTrialMatch(host);
        for (int match = 0; match < 3; match++) {
            // startTrialMatch has already opened the first match, so nextMatch runs only before
            // the second and third.
            if (match > 0) nextMatch(host);
            finishMatch(host, true);
        }
        SndService snd = host.service(SndService.class);
        MediaPlayer anthem = (MediaPlayer) field(snd, "player");
        // The trial's team 1 gets anthem1.
        assertEquals(anthem1, shadowOf(anthem).getDataSource());
        assertEquals(STARTED, shadowOf(anthem).getState());

        // Next on the final's ladder while the menu's sound connection is not back.
        MainActivity menu = host.find(MainActivity.class);
        Object connection = field(menu, "mSndService");
        // Clears the menu's service connection so Next runs without it; the ladder must still
        // return to the main menu and drop its ladders, and the connection is restored afterwards
        // for the steps that follow.
        AppHost.setField(menu, "mSndService", null);
        host.click(R.id.ladderbuttonNext);
        assertTrue(host.front().findViewById(R.id.play_button).isShown());
        assertNull(field(menu, "ladders"));
        AppHost.setField(menu, "mSndService", connection);

        shadowOf(anthem).invokeCompletionListener();
        host.idle(1500);
        // When the anthem completes and 1500 ms pass, the service drops its player.
        assertNull(field(snd, "player"));
        assertTrue(host.front().findViewById(R.id.play_button).isShown());
    }

    @Test
    public void effectIdsPlayTheirOwnSoundOnlyWhileEffectsAreOn() {
        // Builds the service alone, with no activity; create() runs its setup, which builds the
        // pool.
        SndService snd = Robolectric.buildService(SndService.class).create().get();
        ShadowSoundPool pool = shadowOf((SoundPool) field(snd, "soundPool"));
        // Indexed by effect id, so sounds[8] is the paddle; ids 0 and 1 choose music tracks in the
        // next test, so they hold 0 and the loop starts at 2.
        int[] sounds = {0, 0, R.raw.button_click, R.raw.applause_heavy, R.raw.applause_med, R.raw.applause_light,
                R.raw.ball_bounce, R.raw.net, R.raw.paddle, R.raw.paddle_hard, R.raw.point_player,
                R.raw.point_opponent, R.raw.red_ring, R.raw.green_ring, R.raw.yellow_ring, R.raw.aww};
        for (int id = 2; id < sounds.length; id++) {
            snd.playSound(id, 0);
            // Each id must play its own resource exactly once.
            assertEquals("sound " + id, 1, pool.getResourcePlaybacks(sounds[id]).size());
        }
        ShadowSoundPool.Playback paddle = pool.getResourcePlaybacks(R.raw.paddle).get(0);
        // Effects play at full volume on both channels.
        assertEquals(1f, paddle.leftVolume, 0f);
        assertEquals(1f, paddle.rightVolume, 0f);
        assertFalse(pool.wasResourcePlayed(R.raw.menu_button));
        // Effect ids never create a music player.
        assertNull(field(snd, "player"));

        // Writing the preference straight into the file is enough: the running service obeys it on
        // the next playSound.
        host.app.getSharedPreferences("SoundfxPref", 0).edit().putBoolean("SoundfxPref_On", false).commit();
        pool.clearPlayed();
        snd.playSound(2, 0);
        assertFalse(pool.wasResourcePlayed(R.raw.button_click));
    }

    @Test
    public void musicIdsChooseTheTrackAndAPausedTrackResumes() throws Exception {
        ServiceController<SndService> service = Robolectric.buildService(SndService.class).create();
        SndService snd = service.get();
        // Id 1 chooses the studio54 track at full volume.
        snd.playSound(1, 0);
        MediaPlayer studio = (MediaPlayer) field(snd, "player");
        assertEquals(raw(R.raw.studio54), shadowOf(studio).getDataSource());
        assertEquals(1f, shadowOf(studio).getLeftVolume(), 0f);
        assertEquals(1f, shadowOf(studio).getRightVolume(), 0f);
        snd.pause();
        snd.playSound(0, 0);
        // After pause, id 0 resumes the same player instead of making a new one.
        assertEquals(studio, field(snd, "player"));
        assertEquals(STARTED, shadowOf(studio).getState());
        snd.playSound(0, 0); // the other track while this one plays
        // Asking for a track while one plays releases the old player.
        assertEquals(END, shadowOf(studio).getState());

        snd.stopBackgroundSounds();
        Uri broken = Uri.parse("content://media/external/audio/media/404");
        ShadowMediaPlayer.addException(DataSource.toDataSource(host.app, broken), new IOException("unreadable"));
        Utils.storeMusicFilePath(broken, host.app);
        snd.playSound(0, 0);
        // The stored song cannot be read (its data source throws IOException), so the service
        // falls back to the live_wire raw track.
        assertEquals(raw(R.raw.live_wire), shadowOf((MediaPlayer) field(snd, "player")).getDataSource());

        snd.stopBackgroundSounds();
        host.app.getSharedPreferences("SoundfxPref", 0).edit().putBoolean("MusicfxPref_On", false).commit();
        snd.playSound(0, 0);
        // With music off, a track id creates no player.
        assertNull(field(snd, "player"));

        snd.playSound(100, 0);
        MediaPlayer anthem = (MediaPlayer) field(snd, "player");
        service.destroy();
        // Destroying the service releases a playing anthem.
        assertEquals(END, shadowOf(anthem).getState());
    }

    @Test
    public void anthemIdsPlayTheTeamAnthemMutedWithMusicOffAndReportTheirEnd() {
        SndService snd = Robolectric.buildService(SndService.class).create().get();
        // Id 119 gives anthem20 and id 104 gives anthem5, each one more than the id minus 100.
        snd.playSound(119, 0);
        assertEquals(raw(R.raw.anthem20), shadowOf((MediaPlayer) field(snd, "player")).getDataSource());
        assertEquals(1f, shadowOf((MediaPlayer) field(snd, "player")).getLeftVolume(), 0f);
        assertTrue(snd.isAnthemPlaying());

        host.app.getSharedPreferences("SoundfxPref", 0).edit().putBoolean("MusicfxPref_On", false).commit();
        snd.playSound(104, 0);
        MediaPlayer anthem = (MediaPlayer) field(snd, "player");
        assertEquals(raw(R.raw.anthem5), shadowOf(anthem).getDataSource());
        // With music off, an anthem still plays, but at volume 0.
        assertEquals(0f, shadowOf(anthem).getRightVolume(), 0f);
        shadowOf(anthem).invokeCompletionListener();
        // The completion listener broadcasts ANTHEMCOMPLETE; it is the first broadcast of this
        // test.
        assertEquals("android.intent.action.ANTHEMCOMPLETE", shadowOf(host.app).getBroadcastIntents().get(0).getAction());
    }

    private DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://" + host.app.getPackageName() + "/" + id);
    }

    static void startOnMainMenu(AppHost host) {
        // Records the language as chosen before launch; the 6000 ms idle lets the start-up run
        // until the main menu shows.
        Utils.setLanguageChoosen(host.app);
        host.launch();
        host.idle(6000);
    }

    /** Main menu, Play, Tournament (the trial's team 1), its first match with the first paddle. */
    static void startTrialMatch(AppHost host) {
        host.click(R.id.play_button);
        host.click(R.id.playtournament_button);
        nextMatch(host);
    }

    static void nextMatch(AppHost host) {
        host.click(R.id.ladderbuttonNext);
        host.click(R.id.paddle0);
        // The 1000 ms idle lets the match start before any tap.
        host.idle(1000);
    }

    /** Plays the stand-in core's rallies to 11 and lets the result reach the menus. */
    static void finishMatch(AppHost host, boolean win) {
        // Eleven rallies, each won at y=100 or lost at y=400; the 5000 ms idle lets the result
        // travel from the match back to the menus.
        for (int i = 0; i < 11; i++) tap(host, win ? 100 : 400);
        host.idle(5000);
    }

    static void tap(AppHost host, float y) {
        // The first child of glFrame is the GL view that receives the game's touches.
        View gl = ((ViewGroup) host.front().findViewById(R.id.glFrame)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x=400, with down time and event time both set to now; the 50 ms
        // idle lets the game handle it.
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        host.idle(50);
    }
}
