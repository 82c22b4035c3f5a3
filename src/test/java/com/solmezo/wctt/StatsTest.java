/*
 * Robolectric tests of Stats, which builds the HTML score boards from per-country
 * SharedPreferences files named "Countries" plus a number and from the arcade high scores. Each
 * board is checked row by row as plain text through rows(). Stats also exchanges values through
 * the static fields lastAcrcadeScore and statsScore.
 */
package com.solmezo.wctt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the scores boards rest on: the boards Stats builds, the arcade high-score order, clearing. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    private final AppHost host = new AppHost();
    /**
     * Built on the same fresh app as host, so every test starts with empty preferences.
     */
    private final Stats stats = new Stats(host.app, new OpenFeintGC(host.app));

    private SharedPreferences.Editor unlocked(int country) {
        // Country n keeps its stats in the file "Countries"+n; isLocked=false unlocks it.
        return host.app.getSharedPreferences("Countries" + country, 0).edit().putBoolean("isLocked", false);
    }

    /** Each board row as the text it shows, an image as its file name. */
    private static List<String> rows(String html) {
        List<String> out = new ArrayList<>();
        // Index 0 is the text before the first row and index 1 is the header row, so data rows
        // start at 2. For example, "<td><img src=flag0.PNG width=57>1</td>" becomes "flag0.PNG 1".
        String[] parts = html.split("<tr");
        for (int i = 2; i < parts.length; i++)
            out.add(parts[i].substring(parts[i].indexOf('>') + 1).replaceAll("<img src=(\\S+)[^>]*>", "$1 ")
                    .replaceAll("<[^>]*>", " ").trim().replaceAll("\\s+", " "));
        return out;
    }

    private void arcade(int score, String name) {
        // saveArcadeScore takes the score from this static field, so it has to be set first.
        Stats.lastAcrcadeScore = score;
        stats.saveArcadeScore(name);
    }

    @Test
    public void tournamentBoardListsTheTrialTeamOrAllTeamsWithLocksLinksAndTheOwnScore() {
        // Rounds add up: wins 2+1=3, losses 1, points for 22+9+11=42, against 10+11+8=29; after
        // the title count of 1 this gives the row "flag0.PNG 1 3 1 42 29".
        unlocked(0).putInt("tournwin", 1).putInt("r1win", 2).putInt("r3win", 1).putInt("r2loss", 1)
                .putInt("r1PF", 22).putInt("r2PF", 9).putInt("r3PF", 11).putInt("r1PA", 10).putInt("r2PA", 11)
                .putInt("r3PA", 8).putInt("tournScore", 9900).commit();
        unlocked(1).commit();
        unlocked(3).putInt("r2win", 1).commit();

        String trial = stats.initTournStatBoard();
        // Before purchase only countries 0 and 1 are listed, and the board puts the own score,
        // 9900, into statsScore.
        assertEquals(Arrays.asList("flag0.PNG 1 3 1 42 29", "flag1.PNG 0 0 0 0 0"), rows(trial));
        assertTrue(trial.contains("<tr bgcolor=#043817><td width=\"57\" align=\"center\"><img src=flag0.PNG width=57 height=28"));
        assertEquals(9900, Stats.statsScore);

        Utils.appHasBeenBought(host.app);
        String full = stats.initTournStatBoard();
        List<String> rows = rows(full);
        assertEquals(21, rows.size());
        assertEquals("flag_lock.PNG 0 0 0 0 0", rows.get(2));
        assertEquals("flag3.PNG 0 1 0 0 0", rows.get(3));
        assertTrue(full.contains("<a href=\"javascript:play('tourn://','3');\"><img src=flag3.PNG"));
        assertFalse(full.contains("play('tourn://','0')") || full.contains("play('tourn://','2')"));
        assertTrue(full.contains("function play(scheme, team){ window.location.href = scheme + team; }"));
        assertTrue(full.contains(">Titles<") && full.contains("font-size: 11px"));
        assertTrue(full.contains("0</td></tr></table>"));
        assertFalse(full.contains("**"));
    }

    @Test
    public void careerBoardSumsTheStarBucketsAndLinksUnlockedOpponents() {
        // Star buckets sum to 3 wins, 1 loss, 22+4+11=37 points for and 9+11+3=23 against; the
        // career row has no titles column.
        unlocked(0).putInt("star0win", 2).putInt("star2win", 1).putInt("star1loss", 1).putInt("star0PF", 22)
                .putInt("star1PF", 4).putInt("star2PF", 11).putInt("star0PA", 9).putInt("star1PA", 11)
                .putInt("star2PA", 3).putInt("careerScore", 4800).commit();
        unlocked(5).commit();

        String html = stats.initCareerStatBoard();
        List<String> rows = rows(html);
        assertEquals(21, rows.size());
        assertEquals("flag0.PNG 3 1 37 23", rows.get(0));
        assertEquals("flag_lock.PNG 0 0 0 0", rows.get(1));
        assertEquals("flag5.PNG 0 0 0 0", rows.get(5));
        assertTrue(html.contains("<a href=\"javascript:play('career://','5');\"><img src=flag5.PNG"));
        assertFalse(html.contains("play('career://','0')"));
        assertEquals(4800, Stats.statsScore);
        assertTrue(html.contains(">Opponent<") && html.contains("</tr></table>"));
        assertFalse(html.contains("**"));
    }

    @Test
    public void arcadeBoardKeepsTheTenBestScoresInOrderWithTiesBelow() {
        arcade(300, "Ann");
        arcade(500, "Bob");
        arcade(300, "Cy & Di");
        // The seven scores 100..106 fill the ten slots, so 100 is the lowest: an equal score
        // cannot be submitted, and one point more can.
        for (int i = 0; i < 7; i++) arcade(100 + i, "P" + i);
        assertFalse(stats.ifCanSumbittScoreforArcade(100));
        assertTrue(stats.ifCanSumbittScoreforArcade(101));
        arcade(100, "Low");
        // A rejected score stays in lastAcrcadeScore, and an accepted one resets it to 0.
        assertEquals(100, Stats.lastAcrcadeScore);
        arcade(400, "Eve");
        assertEquals(0, Stats.lastAcrcadeScore);

        String html = stats.initArcadeStatBoard();
        // The 400 pushes P0's 100 off the board; Cy & Di ties with Ann but ranks below, having
        // come later, and the name is HTML-escaped.
        assertEquals(Arrays.asList("1. Bob 500", "2. Eve 400", "3. Ann 300", "4. Cy &amp; Di 300", "5. P6 106",
                "6. P5 105", "7. P4 104", "8. P3 103", "9. P2 102", "10. P1 101"), rows(html));
        assertTrue(html.contains("height:17px;") && html.contains(">Rank<"));
        assertFalse(html.contains("**"));
    }

    @Test
    public void clearingEmptiesEveryArcadeSlot() {
        arcade(500, "Bob");
        arcade(300, "Ann");
        stats.clearScores();
        List<String> rows = rows(stats.initArcadeStatBoard());
        assertEquals(10, rows.size());
        // After clearing, the board still has ten rows; with the "n. " rank removed, each row
        // shows only 0, and a score of 1 can be submitted.
        assertEquals(Collections.nCopies(10, "0"), rows.stream().map(r -> r.replaceAll("^\\d+\\. ", "")).toList());
        assertTrue(stats.ifCanSumbittScoreforArcade(1));
    }
}
