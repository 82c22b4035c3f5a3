/*
 * Builds LadderInfo on a bare Robolectric activity that carries the ladders layout, then checks
 * the bracket it draws, the opponent it picks and how the round moves on after wins.
 * Stats.tournamentNumber is static and picks the bracket, so the first test sets it to 2 and then
 * back to 1 before building the next ladder. setupLadder fills the views, so the matchup label and
 * flag or star visibility are checked only after it runs, while getOppTeam already answers right
 * after construction.
 */
package com.solmezo.wctt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tournament ladder: the bracket drawn, the opponent of each round and the rounds won. */
@RunWith(RobolectricTestRunner.class)
public class LadderInfoTest {
    private final AppHost host = new AppHost();
    /**
     * A plain activity, not one of the game's: LadderInfo is handed it and looks its views up by
     * id, so each test first sets the ladders layout on it.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * isShown is false when the view or any parent is hidden, so this reads what the ladder
     * actually displays.
     */
    private boolean shown(int id) {
        return screen.findViewById(id).isShown();
    }

    /**
     * The label setupLadder writes, of the form "USA VS. Mexico".
     */
    private String matchup() {
        return ((TextView) screen.findViewById(R.id.matchupLabel)).getText().toString();
    }

    @Test
    public void theBracketFollowsTheTitlesWonAndTheOwnTeamIsSwappedForAnUnusedOneOfItsGroup() {
        screen.setContentView(R.layout.ladders);
        // Even before setupLadder, with bracket 1, team 1's first opponent is already team 4.
        assertEquals(4, new LadderInfo(1, screen).getOppTeam());
        // Bracket 2 pairs team 1 with Mexico in round 1; PlayingTest expects the same pairing
        // after a first title.
        Stats.tournamentNumber = 2;
        new LadderInfo(1, screen).setupLadder();
        assertEquals("USA VS. Mexico", matchup());

        // Back to bracket 1, since the static would otherwise carry into the next ladder.
        Stats.tournamentNumber = 1;
        LadderInfo canada = new LadderInfo(4, screen); // bracket 1 has Canada in the opponent's slot
        canada.setupLadder();
        // Canada's slot in the bracket is taken by team 3, so the first opponent is Mexico rather
        // than Canada itself.
        assertEquals(3, canada.getOppTeam());
        assertEquals("Canada VS. Mexico", matchup());
        // Round 1 shows the other first-round flags, such as slot 8, but no round 2 flag until a
        // round is won.
        assertTrue(shown(R.id.flag8Round1));
        assertFalse(shown(R.id.stars2Round1)); // Mexico has no stars, Italy one
        assertTrue(shown(R.id.stars3Round1));
        assertFalse(shown(R.id.flag1Round2));
    }

    @Test
    public void eachWinMeetsAWinnerOfTheNextPairsUntilTheTitle() {
        screen.setContentView(R.layout.ladders);
        // Rounds count from 1; incrementRound(true) records a win, and setupLadder has to run
        // again to redraw and choose the next opponent.
        LadderInfo ladder = new LadderInfo(1, screen);
        assertEquals(1, ladder.getRound());
        ladder.incrementRound(true);
        ladder.setupLadder();
        assertEquals(2, ladder.getRound());
        // The round 2 opponent comes from the neighbouring pair, so either team 7 or team 10 is
        // accepted.
        assertTrue(Arrays.asList(7, 10).contains(ladder.getOppTeam()));
        assertTrue(shown(R.id.flag1Round2) && shown(R.id.flag4Round2));
        assertTrue(matchup().startsWith("USA VS. "));

        ladder.incrementRound(true);
        ladder.setupLadder();
        assertEquals(3, ladder.getRound());
        // Round 3 draws from the winners of the next half: teams 13, 15, 19 or 20.
        assertTrue(Arrays.asList(13, 15, 19, 20).contains(ladder.getOppTeam()));
        assertTrue(shown(R.id.flag2Round3));
        assertFalse(shown(R.id.flag1Round4));

        // A third win moves the round to 4 while the ladder level stops at 3, the last step before
        // the title.
        ladder.incrementRound(true);
        assertEquals(4, ladder.getRound());
        assertEquals(3, ladder.getladderLevel());
    }
}
