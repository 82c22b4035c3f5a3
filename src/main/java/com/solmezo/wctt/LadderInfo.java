/*
 * Models the eight-team knockout ladder of the tournament selected by Stats.tournamentNumber and
 * draws it onto the owning activity's views. ladder has one row per level. Row 0 holds the eight
 * seeds, and rows 1 to 3 start as -1 and are filled as incrementRound advances. incrementRound
 * moves the player's side forward from slots 0 and 1 and picks the other winners at random,
 * weighted by star rating. setupLadder needs context to be an activity holding the ladder views:
 * it puts the player's team in slot 0, draws each level up to the current round, then shows the
 * matchup or the victory display.
 */
package com.solmezo.wctt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class LadderInfo {
	private int ladderLevel;
	private int tournamentNumber;
	private int myTeam;
	private int oppTeam;
	public Activity context;
	private int round;
	private boolean tournResults;
	/**
	 * ladder[level][slot]; level 0 uses 8 slots, later levels use 4, 2 and 1. Slot 0 of each level
	 * is the player's side, and -1 marks a slot not yet decided.
	 */
	private int[][] ladder;
	
	public LadderInfo(int my_team, Activity activity)
	{
		ladderLevel = 0;
		tournamentNumber = Stats.tournamentNumber;
		tournResults = false;
		ladder = new int[4][8];
		myTeam = my_team;
		context = activity;
		initializeLadder();
		// In each level slot 0 meets slot 1, so the first opponent is the second seed.
		oppTeam = ladder[ladderLevel][1];
	}
	
	public void setContext(Activity activity) {
		context = activity;
	}
	
	public int getOppTeam() {
		return oppTeam;
	}
	
	public int getMyTeam()
	{
		return myTeam;
	}
	
	public int getladderLevel()
	{
		return ladderLevel;
	}
	
	public int getTournNumber()
	{
		return tournamentNumber;
	}
	
	public int getRound()
	{
		return round;
	}
	
	/**
	 * round stops at 4 and ladderLevel at 3; once level 3 is reached, further calls only raise
	 * round up to its cap.
	 */
	public void incrementRound(boolean didWin)
	{
		if (round < 4)
			round++;
		
		if (ladderLevel < 3)
		{
			ladderLevel++;
			// my_pos picks which of the previous level's first pair moves to slot 0: 1 on a win
			// (slot 0, the player's team), 2 on a loss (slot 1). E.g. losing at level 0 puts
			// ladder[0][1] into ladder[1][0].
			int my_pos = (didWin == true) ? 1 : 2; // Pos in prev round's score array of my team
			ladder[ladderLevel][0] = ladder[ladderLevel-1][my_pos-1];
			
			// Set only when the win reaches level 3, i.e. the player has won three matches in a
			// row.
			if ((didWin) && (ladderLevel == 3))
				tournResults = true;
			else
				tournResults = false;
			
			// A single random draw per call is shared by every remaining pair of this level.
			Random rand = new Random();
			float rand_float = rand.nextFloat();
			
			for (int i=1; i<4; i++)
			{
				// A -1 in the previous level ends the loop: level 2 fills slots 0 and 1 only, and
				// level 3 only slot 0.
				if (ladder[ladderLevel-1][i*2] == -1)
					break;
				
				// Each star count is raised by one so a zero-star team still has weight 1. E.g.
				// stars 2 and 0 give 3 and 1, total 4. rand_float 0.6 gives num 2, below 3, so the
				// first team advances; 0.8 gives num 3, so the second does.
				int star1 = Constants.star[ladder[ladderLevel-1][i*2]] + 1;
				int star2 = Constants.star[ladder[ladderLevel-1][(i*2) + 1]] + 1;
				int totalStars = star1 + star2;
				int num = (int)(totalStars * rand_float);
				
				// Float rounding can make totalStars * rand_float come out equal to totalStars
				// even though nextFloat is below 1.
				if (num == totalStars)
					num -= 1; // Ensure we are not going to index (high+1)
				
				ladder[ladderLevel][i] = (num < star1) ? ladder[ladderLevel-1][i*2] : ladder[ladderLevel-1][(i*2)+1];
			}
		}
	}
	
	/**
	 * Seeds row 0 for tournament numbers 1 to 6; any other number leaves row 0 at the array's
	 * default zeros. Every later row is reset to -1.
	 */
	private void initializeLadder()
	{
		round = 1;
		ladderLevel = 0;
		switch (tournamentNumber)
		{
		case 1:
			ladder[0][0] = 1;
			ladder[0][1] = 4;
			ladder[0][2] = 7;
			ladder[0][3] = 10;
			ladder[0][4] = 13;
			ladder[0][5] = 15;
			ladder[0][6] = 19;
			ladder[0][7] = 20;
			break;
		case 2:
			ladder[0][0] = 2;
			ladder[0][1] = 3;
			ladder[0][2] = 5;
			ladder[0][3] = 6;
			ladder[0][4] = 9;
			ladder[0][5] = 14;
			ladder[0][6] = 17;
			ladder[0][7] = 18;
			break;
		case 3:
			ladder[0][0] = 3;
			ladder[0][1] = 4;
			ladder[0][2] = 8;
			ladder[0][3] = 11;
			ladder[0][4] = 15;
			ladder[0][5] = 16;
			ladder[0][6] = 18;
			ladder[0][7] = 20;
			break;
		case 4:
			ladder[0][0] = 1;
			ladder[0][1] = 2;
			ladder[0][2] = 5;
			ladder[0][3] = 7;
			ladder[0][4] = 12;
			ladder[0][5] = 13;
			ladder[0][6] = 16;
			ladder[0][7] = 17;
			break;
		case 5:
			ladder[0][0] = 1;
			ladder[0][1] = 4;
			ladder[0][2] = 5;
			ladder[0][3] = 8;
			ladder[0][4] = 9;
			ladder[0][5] = 10;
			ladder[0][6] = 14;
			ladder[0][7] = 19;
			break;
		case 6:
			ladder[0][0] = 2;
			ladder[0][1] = 3;
			ladder[0][2] = 6;
			ladder[0][3] = 7;
			ladder[0][4] = 11;
			ladder[0][5] = 16;
			ladder[0][6] = 17;
			ladder[0][7] = 20;
			break;
		}
		
		for (int i = 1; i < 4; i++)
		{
			ladder[i][0] = -1;
			ladder[i][1] = -1;
			ladder[i][2] = -1;
			ladder[i][3] = -1;
			ladder[i][4] = -1;
			ladder[i][5] = -1;
			ladder[i][6] = -1;
			ladder[i][7] = -1;
		}
	}
	
	/**
	 * Scans lower..upper and keeps the last team that is neither myChosenTeam nor already in row
	 * 0. It returns 0 when none qualifies. E.g. range 1..4, chosen 1, row 0 holding 1 and 4: 2 and
	 * 3 qualify and 3 is returned.
	 */
	private int getUnusedTeam(int myChosenTeam, int lower, int upper)
	{
		int returnVal = 0;
		for (int i = lower; i <= upper; i++)
		{
			Boolean isUsed = false;
			if (i == myChosenTeam)
				continue;
			for (int j=0; j<Constants.kNumTournTeams; j++)
				if (i == ladder[0][j])
				{
					isUsed = true;
					break;
				}
			if (isUsed == false)
				returnVal = i;
		}
		
		return returnVal;
		
	}
	
	/**
	 * Teams are grouped in fours (1-4 through 17-20); a team outside 1..20 gets 1.
	 */
	private int getAlternateTeam(int myChosenTeam)
	{
		//return a team from the same group of four that is not used in the tournament
		int returnVal = 1;
		if (myChosenTeam >= 1 && myChosenTeam <= 4)
			returnVal = getUnusedTeam(myChosenTeam, 1, 4);	
		else if (myChosenTeam >= 5 && myChosenTeam <= 8)
			returnVal = getUnusedTeam(myChosenTeam, 5, 8);
		else if (myChosenTeam >= 9 && myChosenTeam <= 12)
			returnVal = getUnusedTeam(myChosenTeam, 9, 12);
		else if (myChosenTeam >= 13 && myChosenTeam <= 16)
			returnVal = getUnusedTeam(myChosenTeam, 13, 16);
		else if (myChosenTeam >= 17 && myChosenTeam <= 20)
			returnVal = getUnusedTeam(myChosenTeam, 17, 20);
		return returnVal;
	}
	
	
	/**
	 * Draws levels 0 through round-1 in order; level 0 is drawn here, later levels by
	 * drawTournamentFlag.
	 */
	public void setupLadder()
	{
		int flag = myTeam;
		int i, j, replacedTeam;
		
		for (i = 0; i < round; i++)
		{
			
			switch (i)
			{
			
			case 0: // First Round
				for (j = 0; j < Constants.kNumTournTeams; j++)
				{
					// If the player's team is seeded somewhere in row 0, that slot gets an unused
					// team from the same group of four, so the team cannot appear twice. oppTeam
					// follows the swap when the replaced slot was the opponent.
					if (flag == ladder[i][j])
					{
						replacedTeam = ladder[i][j];
						ladder[i][j] = getAlternateTeam(flag);
						if (oppTeam == replacedTeam)
							oppTeam = ladder[i][j];
					}
				}
			
				
				// Slot 0 is then forced to the player's team, overwriting whichever seed was
				// there.
				ladder[i][0] = flag;
	
				int flagViews	[] = {R.id.flag1Round1, R.id.flag2Round1, R.id.flag3Round1, R.id.flag4Round1,
						R.id.flag5Round1, R.id.flag6Round1, R.id.flag7Round1, R.id.flag8Round1};
				int flagLayoutViews[] = {R.id.flag1Round1Layout, R.id.flag2Round1Layout, R.id.flag3Round1Layout, R.id.flag4Round1Layout,
						R.id.flag5Round1Layout, R.id.flag6Round1Layout, R.id.flag7Round1Layout, R.id.flag8Round1Layout};
				int starViews	[] = {R.id.stars1Round1, R.id.stars2Round1, R.id.stars3Round1, R.id.stars4Round1,
						R.id.stars5Round1, R.id.stars6Round1, R.id.stars7Round1, R.id.stars8Round1};
				
				for (j = 0; j < Constants.kNumTournTeams; j++)
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inScaled false decodes the flag at its stored pixel size, with no density
					// scaling.
					options.inScaled = false;
					Bitmap tournTeams1 = BitmapFactory.decodeResource(context.getResources(), Constants.flags[ladder[i][j]], options);
					
					ImageView tournTeams1View = (ImageView) context.findViewById(flagViews[j]);
									
					tournTeams1View.setImageBitmap(tournTeams1);
					tournTeams1View.setVisibility(View.VISIBLE);
					

					// Slot 0, the player, never shows stars. Constants.stars is indexed by rating
					// minus one, so a rating of 0 draws nothing.
					if ( j != 0 && Constants.star[ladder[i][j]] > 0)
					{
						Bitmap tournStars = BitmapFactory.decodeResource(context.getResources(), Constants.stars[ Constants.star[ladder[i][j]]-1], options);

						ImageView tournStarsView = (ImageView) context.findViewById(starViews[j]);

						tournStarsView.setImageBitmap(tournStars);
						tournStarsView.setVisibility(View.VISIBLE);
					}
				
				}
				
				// The matchup text is set only when level 0 is also the current round; later
				// rounds set it inside drawTournamentFlag.
				if (i == round - 1)
					setMatchupText();
				break;
				
			case 1: // Second Round (4 teams)			
				drawTournamentFlag(4, i );
				break;
			case 2: // Third Round (2 teams)
				drawTournamentFlag(2, i);
				break;
			case 3: // Tournament Results
				drawTournamentFlag(1, i);
				break;
			}
		}
		// After a tournament win the victory display is shown here, because level 3 has only one
		// filled slot and never reaches the opponent case in drawTournamentFlag.
		if (tournResults)
			setMatchupText();
	}
	
	private void setMatchupText() {
		// From here on we will have to lookup strings  to get the flag names...
		String oppFlagKey = String.format("FlagKey%d", oppTeam);
		String myFlagKey = String.format("FlagKey%d", myTeam);
		int myflagId = context.getResources().getIdentifier(myFlagKey, "string",  "com.solmezo.tennis");
		int oppflagId = context.getResources().getIdentifier(oppFlagKey, "string",  "com.solmezo.tennis");
		
		String matchup = context.getResources().getString(myflagId) + " VS. " + context.getResources().getString(oppflagId);
		
		TextView myHeaderLabel = (TextView) context.findViewById(R.id.matchHeaderLabel);
		TextView myLabel = (TextView) context.findViewById(R.id.matchupLabel);
		TextView myCongratsLabel = (TextView) context.findViewById(R.id.congratLabel);
		
		if (tournResults)
		{
			myCongratsLabel.setVisibility(View.VISIBLE);
			myHeaderLabel.setVisibility(View.INVISIBLE);
			myLabel.setVisibility(View.INVISIBLE);
			startTrophyAnim();
						
			Stats st = new Stats(context, new OpenFeintGC(context));
			st.unlockPaddle(7);


			
		
			MainActivity mainActivity = (MainActivity) context;
			
			try {
				// The anthem plays only if none is already playing, so repeated calls do not
				// restart it. The index is myTeam + kSound_Anthem1 - 1, so team 1 gets
				// kSound_Anthem1. A null sound service is ignored through the caught
				// NullPointerException.
				if (!mainActivity.mSndService.isAnthemPlaying())
				{
					mainActivity.mSndService.stopBackgroundSounds();
					mainActivity.mSndService.playSound(myTeam + Constants.NativeSounds.kSound_Anthem1 - 1, 0);
				}
			} catch (NullPointerException e) 
			{
			}
		}
		else
		{
			resetTrophy();
			myCongratsLabel.setVisibility(View.INVISIBLE);
			myHeaderLabel.setVisibility(View.VISIBLE);
			myLabel.setVisibility(View.VISIBLE);
			myLabel.setText(matchup);
		}
	}
	
	private void startTrophyAnim()
	{
		
		ImageView img = (ImageView)context.findViewById(R.id.trophy_off);
		// The animation background must be set before getBackground can be cast to
		// AnimationDrawable and started.
		img.setBackgroundResource(R.drawable.trophy_animation);
		AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
		frameAnimation.start();
	
		
	}
	
	private void stopTrophyAnim()
	{
		// A missing view gives NullPointerException; a background that is not an
		// AnimationDrawable, e.g. one already reset to trophy_off, gives ClassCastException. Both
		// are ignored.
		try
		{
			ImageView img = (ImageView)context.findViewById(R.id.trophy_off);
			AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
			frameAnimation.stop();
			img.setBackgroundResource(R.drawable.trophy_off);
		}
		catch (NullPointerException e) {}
		catch (ClassCastException ex) {}
	}

	private void resetTrophy()
	{
		stopTrophyAnim();
	}
	
	//Handle ladder drawing for remainder of flags
	private void drawTournamentFlag(int numFlags, int currentRound )
	{
		int filledSlots=0;
		// Row 0 of these tables is an unused placeholder so they can be indexed by level; level 0
		// is drawn in setupLadder.
		int ladderResIndex [][] = {new int[8], {R.id.flag1Round2, R.id.flag2Round2, R.id.flag3Round2, R.id.flag4Round2},
						{R.id.flag1Round3, R.id.flag2Round3},{R.id.flag1Round4}};
		int layoutViews[][] = {new int[8], {R.id.flag1Round2Layout, R.id.flag2Round2Layout, R.id.flag3Round2Layout, R.id.flag4Round2Layout},
				{R.id.flag1Round3Layout, R.id.flag2Round3Layout}, {R.id.flag1Round4Layout}};
		int starsImagesTable[][] = {new int[8], {R.id.stars1Round2, R.id.stars2Round2, R.id.stars3Round2, R.id.stars4Round2},
									{R.id.stars1Round3, R.id.stars2Round3}, {R.id.stars1Round4}};
		for (int i=0; i<numFlags; i++)
		{
			// Undecided slots (-1) are skipped and do not count toward filledSlots.
			if (ladder[currentRound][i] == -1)
				continue;
			filledSlots++;
			
			// With the player in slot 0, the second filled slot of the current level is the
			// opponent; e.g. at level 1 after a win, ladder[1][1] becomes oppTeam.
			if (filledSlots == 2 && currentRound == (round - 1))//2nd player is always the opposition
			{
				oppTeam =  ladder[currentRound][i];
				setMatchupText();
			}
			
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			Bitmap tournTeam = BitmapFactory.decodeResource(context.getResources(), Constants.flags[ladder[currentRound][i]], options);

			int my_ladder = ladderResIndex[currentRound][i];
			ImageView myLadderImage = (ImageView) context.findViewById(my_ladder);
		
			myLadderImage.setImageBitmap(tournTeam);
			myLadderImage.setVisibility(View.VISIBLE);
			
			// Same star rule as level 0: the player's slot and zero-star teams get no stars image.
			if ((i > 0) && (Constants.star[ladder[currentRound][i]] > 0))
			{
				Bitmap tournStars = BitmapFactory.decodeResource(context.getResources(),
						Constants.stars[ Constants.star[ladder[currentRound][i]] - 1], options);
			
				ImageView starsImage = (ImageView) context.findViewById(starsImagesTable[currentRound][i]);
			
				starsImage.setImageBitmap(tournStars);
				starsImage.setVisibility(View.VISIBLE);
			}
		}
	}
}
