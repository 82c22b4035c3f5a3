/*
 * Calls Stats directly, with no screens, and reads what it wrote to SharedPreferences: Countries0
 * holds the player's running scores and titles, CountriesN the results against team N, MyPrefsFile
 * the unlock notices and each file's isLocked flag the unlocks. Utils.appHasBeenBought switches to
 * the full version, which changes what a title does: a trial title leaves Stats.tournamentNumber
 * at 1, a full one moves to the next bracket. The expected scores fit a base plus a weight per
 * point of winning margin, added on a win and taken off on a loss.
 */
package com.solmezo.wctt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What Stats records from a tournament or career game: scores, titles, brackets and unlocks. */
@RunWith(RobolectricTestRunner.class)
public class MatchResultsTest {
    private final AppHost host = new AppHost();

    /**
     * Each call builds a fresh Stats over the app's preferences, so every check reads what was
     * persisted.
     */
    private Stats stats() {
        return new Stats(host.app, new OpenFeintGC(host.app));
    }

    /**
     * Missing keys read as 0, so an unwritten counter and a stored zero look alike.
     */
    private int pref(String file, String key) {
        return host.app.getSharedPreferences(file, 0).getInt(key, 0);
    }

    /**
     * A file without isLocked counts as locked.
     */
    private boolean locked(String file) {
        return host.app.getSharedPreferences(file, 0).getBoolean("isLocked", true);
    }

    @Test
    public void tournamentScoreWeighsLaterRoundsAndTitlesOverEveryTeamPlayed() {
        stats().saveTournStats(1, true, 11, 5, 3); // a trial title: 5000 + 6 x 500 + 5000
        assertEquals(13000, pref("Countries0", "tournScore"));
        assertEquals(1, Stats.tournamentNumber);

        Utils.appHasBeenBought(host.app);
        stats().saveTournStats(1, true, 11, 5, 1); // + 1000 + 6 x 100
        stats().saveTournStats(2, false, 7, 11, 2); // - 3000 - 4 x 300
        // 13000 + 1000 + 600 - 3000 - 1200 = 10400: round 1 weighs 1000 and 100 per point, round 2
        // 3000 and 300, round 3 5000 and 500, with margins of 6 and 4.
        assertEquals(10400, pref("Countries0", "tournScore"));
        // Per-team results go to the file of the team played: the round 1 win and title against
        // team 1, the round 2 loss against team 2 with its 11 points against.
        assertEquals(1, pref("Countries1", "tournwin"));
        assertEquals(1, pref("Countries1", "r1win"));
        assertEquals(1, pref("Countries2", "r2loss"));
        assertEquals(11, pref("Countries2", "r2PA"));

        stats().saveTournStats(2, true, 11, 0, 3); // a title in the full version: the next bracket
        // In the full version a title moves on to bracket 2 and adds to the title count.
        assertEquals(2, Stats.tournamentNumber);
        assertEquals(2, pref("Countries0", "tournwin"));
        // After bracket 6 a title wraps back to bracket 1.
        Stats.tournamentNumber = 6;
        stats().saveTournStats(2, true, 11, 0, 3);
        assertEquals(1, Stats.tournamentNumber);
    }

    @Test
    public void careerScoreWeighsTheOpponentsStarsAndAWinUnlocksTheNextCountry() {
        Utils.appHasBeenBought(host.app);
        // Winning 11 to 5 against team 1 scores 1000 + 6 x 100 = 1600; team 1's file records the
        // loss in its zero-star bucket with the 11 points it conceded.
        stats().saveCareerStats(1, true, 11, 5);
        assertEquals(1600, pref("Countries0", "careerScore"));
        assertEquals(1, pref("Countries1", "star0loss"));
        assertEquals(11, pref("Countries1", "star0PA"));
        // The win unlocks country 2 and stores 2 as the notice to show.
        assertFalse(locked("Countries2"));
        assertEquals(2, pref("MyPrefsFile", "country_unchievement"));

        stats().saveCareerStats(9, false, 8, 11); // two stars: this game's bucket counts x3
        // Losing 8 to 11 counts 1000 + 3 x 100 = 1300, tripled against a two-star opponent and
        // kept in the player's own two-star bucket; a loss unlocks nothing.
        assertEquals(1600 - 1300 * 3, pref("Countries0", "careerScore"));
        assertEquals(1, pref("Countries0", "star2loss"));
        assertTrue(locked("Countries10"));
    }

    @Test
    public void paddlesUnlockOnlyInTheFullVersionAndStarterCountriesBringTheirPaddle() {
        // In the trial, unlockPaddle leaves the paddle locked.
        stats().unlockPaddle(7); // a trial tournament title
        assertTrue(locked("paddle7"));
        Utils.appHasBeenBought(host.app);
        stats().unlockPaddle(7);
        assertFalse(locked("paddle7"));
        assertEquals(7, pref("MyPrefsFile", "paddle_unchievement"));

        stats().saveCareerStats(4, true, 11, 0); // beating Canada unlocks the starter Spain and paddle 4
        assertFalse(locked("Countries5"));
        assertFalse(locked("paddle4"));
        // Paddle 4's notice replaces the earlier 7; paddle 5 stays locked, so only paddle 4 comes
        // with the starter.
        assertEquals(4, pref("MyPrefsFile", "paddle_unchievement"));
        assertTrue(locked("paddle5"));
    }
}
