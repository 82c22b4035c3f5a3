/*
 * Keeps per-team game statistics in SharedPreferences files named "Countries" plus an index, with
 * slot 0 holding the player's own record, and turns them into HTML stat boards. saveCareerStats
 * and saveTournStats read a team's stored counters, add one game into the right rank or round
 * bucket, recompute a weighted score, pass totals to gc.reportScore and write each record back
 * through updateCountryLockList; every team file write in this class goes through that method.
 * Wins unlock further countries and, through unlockPaddlesFromFlags, paddles, and achievements go
 * to gc.notifyAchievement only when a purchase flag is set and gc.isLoggedIn() is true. Tournament
 * milestones reached while not logged in are marked -1 in "MyPrefsFile" for
 * reportQueuedAchievements to send later, and the arcade methods keep a ranked list in "Arcade"
 * slot files fed through the static lastAcrcadeScore.
 */
package com.solmezo.wctt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Stats {
	private Context mContext = null;
	/**
	 * Purchase state read once from Utils.isPurchased in the constructor; unlockPaddle,
	 * unlockPaddlesFromFlags and initTournStatBoard call Utils.isPurchased again instead of using
	 * this copy.
	 */
	private 	boolean isPurchased;
	private OpenFeintGC gc;

	/**
	 * Static, so shared by every instance; it advances only after a purchased tournament win in
	 * round 3, and from Constants.kNumTournaments it wraps back to 1.
	 */
	public static int tournamentNumber = 1;	//unlock bracket
	/**
	 * Set by the career and tournament board builders to slot 0's careerScore or tournScore while
	 * they build their rows.
	 */
	public static int statsScore = 1;
	/**
	 * Only ever reset to 0 in this class, when the career board is built.
	 */
	public static int scoreboard = 0;
	/**
	 * Arcade score waiting to be placed by saveArcadeScore, which clears it to 0 only when the
	 * score makes the list.
	 */
	public static int lastAcrcadeScore = 0;
	
	/**
	 * Because the purchase flag is cached here, code that reads isPurchased does not see a
	 * purchase made after this object was built.
	 */
	public Stats(Context context, OpenFeintGC gc) {
		mContext = context;
		this.gc = gc;
		isPurchased = Utils.isPurchased(mContext);
	}

	/**
	 * Maps a paddle number to its achievement key; only 2 to 9 have one, and any other value, such
	 * as 1 or 10, returns the empty string, which callers test with length() > 0 to mean no
	 * achievement.
	 */
	private	String getPaddleAchievementCategory(int paddleLevel) {
		String	myCategory = "";
		
		switch(paddleLevel) {
			case 2:	//Fun with friends
				myCategory = Constants.kFUNWITHFRIENDS;
				break;
			case 3: //Happy hands
				myCategory = Constants.kHAPPYHANDS;
				break;
			case 4: //Not bad
				myCategory = Constants.kNOTBAD;
				break;
			case 5: //On your way
				myCategory = Constants.kONYOURWAY;
				break;
			case 6: //middle of the road
				myCategory = Constants.kMIDDLEOFTHEROAD;
				break;
			case 7: //Tournament novice
				myCategory = Constants.kTOURNAMENTNOVICE;
				break;
			case 8: //Show off
				myCategory = Constants.kSHOWOFF;
				break;
			case 9: //Makin it look easy
				myCategory = Constants.kMAKINITLOOKEASY;
				break;
		}
		
		return myCategory;
	}
	
	/**
	 * Maps a country index to its achievement key; 0, 1, 5, 9, 13, 17, negatives and anything
	 * above 20 return the empty string. The gaps 5, 9, 13 and 17 are the same starter indexes that
	 * saveCareerStats unlocks without an achievement.
	 */
	private	String getCountryAchievementCategory(int countryIndex) {
		String	myCategory = "";
		
		switch(countryIndex) {
			case 2:	//UnlockFinland
				myCategory = Constants.kUNLOCKFINLAND;
				break;
			case 3: //UnlockMexico
				myCategory = Constants.kUNLOCKMEXICO;
				break;
			case 4: //UnlockCanada
				myCategory = Constants.kUNLOCKCANADA;
				break;
			case 6: //UnlockNorway
				myCategory = Constants.kUNLOCKNORWAY;
				break;
			case 7: //UnlockItaly
				myCategory = Constants.kUNLOCKITALY;
				break;
			case 8: //UnlockEngland
				myCategory = Constants.kUNLOCKENGLAND;
				break;
			case 10: //UnlockBrazil
				myCategory = Constants.kUNLOCKBRAZIL;
				break;
			case 11: //UnlockBelgium
				myCategory = Constants.kUNLOCKBELGIUM;
				break;
			case 12: //UnlockDenmark
				myCategory = Constants.kUNLOCKDENMARK;
				break;
			case 14: //UnlockGreece
				myCategory = Constants.kUNLOCKGREECE;
				break;
			case 15: //UnlockFrance
				myCategory = Constants.kUNLOCKFRANCE;
				break;
			case 16: //UnlockSweden
				myCategory = Constants.kUNLOCKSWEDEN;
				break;
			case 18: //UnlockJapan
				myCategory = Constants.kUNLOCKJAPAN;
				break;
			case 19: //UnlockGermany
				myCategory = Constants.kUNLOCKGERMANY;
				break;
			case 20: //UnlockChina
				myCategory = Constants.kUNLOCKCHINA;
				break;
		}

		return myCategory;
	}
	
	/**
	 * Rewrites country countryIndex with only its lock flag changed: every counter, careerScore
	 * and tournScore is read back, missing keys as 0, and passed through unchanged, because
	 * updateCountryLockList always writes the whole record. Going from locked to unlocked also
	 * records the index under "country_unchievement".
	 */
	public void setCountryIsLocked(int countryIndex, boolean isLocked) {
		SharedPreferences countryDictionary = mContext.getSharedPreferences("Countries"+countryIndex, Context.MODE_PRIVATE);
		
		int star0win = countryDictionary.getInt("star0win", 0);				
		int star1win = countryDictionary.getInt("star1win", 0);				
		int star2win = countryDictionary.getInt("star2win", 0);				
		int star3win = countryDictionary.getInt("star3win", 0);				
		int star4win = countryDictionary.getInt("star4win", 0);				
		int star0loss = countryDictionary.getInt("star0loss", 0);				
		int star1loss = countryDictionary.getInt("star1loss", 0);				
		int star2loss = countryDictionary.getInt("star2loss", 0);				
		int star3loss = countryDictionary.getInt("star3loss", 0);				
		int star4loss = countryDictionary.getInt("star4loss", 0);				
		
		int star0PF = countryDictionary.getInt("star0PF", 0);				
		int star1PF = countryDictionary.getInt("star1PF", 0);				
		int star2PF = countryDictionary.getInt("star2PF", 0);					
		int star3PF = countryDictionary.getInt("star3PF", 0);				
		int star4PF = countryDictionary.getInt("star4PF", 0);				
		int star0PA = countryDictionary.getInt("star0PA", 0);				
		int star1PA = countryDictionary.getInt("star1PA", 0);				
		int star2PA = countryDictionary.getInt("star2PA", 0);				
		int star3PA = countryDictionary.getInt("star3PA", 0);				
		int star4PA = countryDictionary.getInt("star4PA", 0);
		
		int careerScore = countryDictionary.getInt("careerScore", 0);		
		int tournwin = countryDictionary.getInt("tournwin", 0);					
		int r1win = countryDictionary.getInt("r1win", 0);					
		int r2win = countryDictionary.getInt("r2win", 0);					
		int r3win = countryDictionary.getInt("r3win", 0);					
		int r1loss = countryDictionary.getInt("r1loss", 0);					
		int r2loss = countryDictionary.getInt("r2loss", 0);	
		int r3loss = countryDictionary.getInt("r3loss", 0);					
		
		int r1PF = countryDictionary.getInt("r1PF", 0);					
		int r2PF = countryDictionary.getInt("r2PF", 0);					
		int r3PF = countryDictionary.getInt("r3PF", 0);					
		int r1PA = countryDictionary.getInt("r1PA", 0);					
		int r2PA = countryDictionary.getInt("r2PA", 0);					
		int r3PA = countryDictionary.getInt("r3PA", 0);
		int tournScore = countryDictionary.getInt("tournScore", 0);		

		updateCountryLockList(countryIndex, isLocked,
			star0win,star1win,star2win, star3win,star4win,
			star0loss,star1loss,star2loss, star3loss,star4loss,
			star0PF,star1PF,star2PF, star3PF,star4PF,
			star0PA,star1PA,star2PA, star3PA,star4PA, 
			careerScore, tournwin, r1win, r2win, r3win, r1loss, r2loss, r3loss,
			r1PF, r2PF, r3PF, r1PA, r2PA, r3PA, tournScore);
	}
	
	/**
	 * Writes the full record of one team file in a single editor and one commit. The parameters
	 * are the complete key set, so callers must pass the stored value for any field they don't
	 * mean to change; a zero passed here replaces whatever was stored.
	 */
	private void updateCountryLockList(int teamIndex, boolean isLocked, 
		int star0win, int star1win,int star2win,int star3win,int star4win,
		int star0loss,int star1loss,int star2loss,int star3loss,int star4loss,
		int star0PF,int star1PF,int star2PF,int star3PF,int star4PF,
		int star0PA,int star1PA,int star2PA,int star3PA,int star4PA,
		int careerScore, int tournwin, int r1win, int r2win, int r3win,
		int r1loss, int r2loss, int r3loss, int r1PF, int r2PF, int r3PF,
		int r1PA, int r2PA, int r3PA, int tournScore) {
		
		SharedPreferences prefs = mContext.getSharedPreferences("Countries"+ teamIndex, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		
		// The stored flag defaults to true, so a team file never written counts as locked. The
		// locked-to-unlocked change is checked before the new flag is put, and setting an already
		// unlocked team to unlocked records nothing in "MyPrefsFile".
		if (prefs.getBoolean("isLocked", true) == true
			&& isLocked == false) {				//player "unlocked" this country so set achievements
			SharedPreferences appPrefs = mContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			appPrefs.edit().putInt("country_unchievement", teamIndex).commit();
		}
		
		edit.putBoolean("isLocked", isLocked)				
		.putInt("star0win", star0win).putInt("star1win", star1win)
		.putInt("star2win", star2win).putInt("star3win", star3win)
		.putInt("star4win", star4win)				
		.putInt("star0loss", star0loss).putInt("star1loss", star1loss)
		.putInt("star2loss", star2loss).putInt("star3loss", star3loss)
		.putInt("star4loss", star4loss)				
		.putInt("star0PF", star0PF).putInt("star1PF", star1PF)
		.putInt("star2PF", star2PF).putInt("star3PF", star3PF)
		.putInt("star4PF", star4PF)				
		.putInt("star0PA", star0PA).putInt("star1PA", star1PA)
		.putInt("star2PA", star2PA).putInt("star3PA", star3PA)
		.putInt("star4PA", star4PA)				
		.putInt("careerScore", careerScore)				
		.putInt("tournwin", tournwin)				
		.putInt("r1win", r1win).putInt("r2win", r2win)
		.putInt("r3win", r3win).putInt("r1loss", r1loss)
		.putInt("r2loss", r2loss).putInt("r3loss", r3loss)
		.putInt("r1PF", r1PF).putInt("r2PF", r2PF)
		.putInt("r3PF", r3PF).putInt("r1PA", r1PA)
		.putInt("r2PA", r2PA).putInt("r3PA", r3PA)
		.putInt("tournScore", tournScore)				
		.commit();				
	}

	/**
	 * Returns valToReturn only when compareVal equals compareTo, else 0; callers use it to add a
	 * game into exactly one bucket. For a round-2 game with 11 points, getStatValue(2, 2, 11)
	 * gives 11 for r2PF and getStatValue(2, 1, 11) gives 0 for r1PF.
	 */
	private int getStatValue(int compareVal, int compareTo, int valToReturn) {
		int returnVal = 0;

		if (compareVal == compareTo) {
			returnVal = valToReturn;
		}

		return returnVal;
	}	
	
	/**
	 * Blanks each of the Constants.kScoresCount arcade slots to an empty name and score 0, which
	 * reads the same as a slot never written.
	 */
	public void clearScores() {
		for (int scoreSlot = 0; scoreSlot < Constants.kScoresCount; scoreSlot++) {
			SharedPreferences scores = mContext.getSharedPreferences("Arcade"+scoreSlot, Context.MODE_PRIVATE);
			scores.edit().putString("name", "")
				.putInt("score", 0).commit();
		}
	}
	
	/**
	 * Records one tournament game for country countryTeamIndex and rebuilds the player's
	 * tournament totals in slot 0. theRound picks the r1, r2 or r3 bucket, and a win in round 3
	 * also counts as a tournament win.
	 */
	public void saveTournStats(int countryTeamIndex, boolean didWinGame, int myPoints, int hisPoints, int theRound) {
		SharedPreferences prefs = mContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		// Each flag is 0 or 1, so a game adds at most one win or loss to any bucket.
		int myTournWin = 0, myWin = 0, myLoss = 0;

		SharedPreferences myTeamDictionary = mContext.getSharedPreferences("Countries"+0, Context.MODE_PRIVATE);
		SharedPreferences countryTeamDictionary = mContext.getSharedPreferences("Countries"+countryTeamIndex, Context.MODE_PRIVATE);

		// prevTournWin is slot 0's aggregate written by the previous call, so it must be read
		// here, before slot 0 is rewritten at the end.
		int prevTournWin = myTeamDictionary.getInt("tournwin", 0);
		
		if (didWinGame) {
			myWin = 1;
			// Only a round-3 win sets myTournWin; wins in rounds 1 and 2 count only as game wins.
			if (theRound == 3) {
				myTournWin = 1;
				if (isPurchased) {
					// Exact equality fires once as the total reaches 5: with 4 stored wins this
					// win makes 5 and triggers, while the next makes 6 and does not.
					if (prevTournWin+myTournWin == 5) {		//trigger "tournament pro"
						if (gc.isLoggedIn()) {
							gc.notifyAchievement(Constants.kTOURNAMENTPRO);
							SharedPreferences.Editor edit = prefs.edit();
							edit.putInt(Constants.kTournWins5Key, 0).commit();		//"0" means we notified, "-1" means not notified
						}
						else {		//have not logged in so save for later
							SharedPreferences.Editor edit = prefs.edit();
							edit.putInt(Constants.kTournWins5Key, -1).commit();		//"0" means we notified, "-1" means not notified
						}
					}

					if (prevTournWin+myTournWin == 10) {		//trigger "tournament expert"
						if (gc.isLoggedIn()) {
							gc.notifyAchievement(Constants.kTOURNAMENTEXPERT);
							SharedPreferences.Editor edit = prefs.edit();
							edit.putInt(Constants.kTournWins10Key, 0).commit();		//"0" means we notified, "-1" means not notified
						}
						else {		//have not logged in so save for later
							SharedPreferences.Editor edit = prefs.edit();
							edit.putInt(Constants.kTournWins10Key, -1).commit();		//"0" means we notified, "-1" means not notified
						}
					}

					// The bracket counter moves only inside the purchased branch, so without a
					// purchase tournamentNumber is left as it is.
					if (Stats.tournamentNumber < Constants.kNumTournaments) {
						Stats.tournamentNumber++;
					}
					else {
						Stats.tournamentNumber = 1;
					}
				}
			}
		}
		else {
			myLoss = 1;
		}
		
		// The country's lock flag, star buckets and careerScore are read back unchanged so the
		// whole record can be rewritten; only its tournament fields get this game added.
		boolean isLocked = countryTeamDictionary.getBoolean("isLocked", true);			//now see about countryTeamIndex stats

		int star0win = countryTeamDictionary.getInt("star0win", 0);				
		int star1win = countryTeamDictionary.getInt("star1win", 0);				
		int star2win = countryTeamDictionary.getInt("star2win", 0);				
		int star3win = countryTeamDictionary.getInt("star3win", 0);				
		int star4win = countryTeamDictionary.getInt("star4win", 0);				
		int star0loss = countryTeamDictionary.getInt("star0loss", 0);				
		int star1loss = countryTeamDictionary.getInt("star1loss", 0);				
		int star2loss = countryTeamDictionary.getInt("star2loss", 0);				
		int star3loss = countryTeamDictionary.getInt("star3loss", 0);				
		int star4loss = countryTeamDictionary.getInt("star4loss", 0);				

		int star0PF = countryTeamDictionary.getInt("star0PF", 0);				
		int star1PF = countryTeamDictionary.getInt("star1PF", 0);				
		int star2PF = countryTeamDictionary.getInt("star2PF", 0);					
		int star3PF = countryTeamDictionary.getInt("star3PF", 0);				
		int star4PF = countryTeamDictionary.getInt("star4PF", 0);				
		int star0PA = countryTeamDictionary.getInt("star0PA", 0);				
		int star1PA = countryTeamDictionary.getInt("star1PA", 0);				
		int star2PA = countryTeamDictionary.getInt("star2PA", 0);				
		int star3PA = countryTeamDictionary.getInt("star3PA", 0);				
		int star4PA = countryTeamDictionary.getInt("star4PA", 0);				
		
		int careerScore = countryTeamDictionary.getInt("careerScore", 0);		

		int tournwin = countryTeamDictionary.getInt("tournwin", 0) + myTournWin;					
		// Exactly one round bucket gains the result; a theRound outside 1 to 3 adds to none of
		// them.
		int r1win = countryTeamDictionary.getInt("r1win", 0) + getStatValue(theRound, 1, myWin);					
		int r2win = countryTeamDictionary.getInt("r2win", 0) + getStatValue(theRound, 2, myWin);					
		int r3win = countryTeamDictionary.getInt("r3win", 0) + getStatValue(theRound, 3, myWin);					
		int r1loss = countryTeamDictionary.getInt("r1loss", 0) + getStatValue(theRound, 1, myLoss);					
		int r2loss = countryTeamDictionary.getInt("r2loss", 0) + getStatValue(theRound, 2, myLoss);					
		int r3loss = countryTeamDictionary.getInt("r3loss", 0) + getStatValue(theRound, 3, myLoss);					

		int r1PF = countryTeamDictionary.getInt("r1PF", 0) + getStatValue(theRound, 1, myPoints);					
		int r2PF = countryTeamDictionary.getInt("r2PF", 0) + getStatValue(theRound, 2, myPoints);					
		int r3PF = countryTeamDictionary.getInt("r3PF", 0) + getStatValue(theRound, 3, myPoints);					
		int r1PA = countryTeamDictionary.getInt("r1PA", 0) + getStatValue(theRound, 1, hisPoints);					
		int r2PA = countryTeamDictionary.getInt("r2PA", 0) + getStatValue(theRound, 2, hisPoints);					
		int r3PA = countryTeamDictionary.getInt("r3PA", 0) + getStatValue(theRound, 3, hisPoints);					

		// The country's tournScore is written as 0 here; a computed tournScore is stored only for
		// slot 0 below.
		updateCountryLockList(countryTeamIndex, isLocked,
			star0win,star1win,star2win, star3win,star4win,
			star0loss,star1loss,star2loss, star3loss,star4loss,
			star0PF,star1PF,star2PF, star3PF,star4PF,
			star0PA,star1PA,star2PA, star3PA,star4PA, 
			careerScore, tournwin, r1win, r2win, r3win,
			r1loss, r2loss, r3loss, r1PF, r2PF, r3PF,
			r1PA, r2PA, r3PA, 0);

		// Totals start from the country's freshly updated values, since the loop below skips that
		// index.
		int myTournWins = tournwin;										//var so easier to work with 
		int myR1Wins = r1win;											//var so easier to work with 
		int myR2Wins = r2win;											//var so easier to work with 
		int myR3Wins = r3win;											//var so easier to work with 
		int myR1Losses = r1loss;										//var so easier to work with 
		int myR2Losses = r2loss;										//var so easier to work with 
		int myR3Losses = r3loss;										//var so easier to work with 
		int myR1PF = r1PF;												//var so easier to work with 
		int myR2PF = r2PF;												//var so easier to work with 
		int myR3PF = r3PF;												//var so easier to work with 
		int myR1PA = r1PA;												//var so easier to work with 
		int myR2PA = r2PA;												//var so easier to work with 
		int myR3PA = r3PA;												//var so easier to work with 

		// Starts at 1, so slot 0, which receives these totals, is never added into itself.
		for (int teamIndex = 1; teamIndex < Constants.kNumFlags; teamIndex++) {
			if (teamIndex != countryTeamIndex) {						//add up the other teams' stats
				SharedPreferences dictionary = mContext.getSharedPreferences("Countries"+teamIndex, Context.MODE_PRIVATE);			
				tournwin = dictionary.getInt("tournwin", 0);					
				r1win = dictionary.getInt("r1win", 0);					
				r2win = dictionary.getInt("r2win", 0);					
				r3win = dictionary.getInt("r3win", 0);					
				r1loss = dictionary.getInt("r1loss", 0);					
				r2loss = dictionary.getInt("r2loss", 0);					
				r3loss = dictionary.getInt("r3loss", 0);					
				r1PF = dictionary.getInt("r1PF", 0);					
				r2PF = dictionary.getInt("r2PF", 0);					
				r3PF = dictionary.getInt("r3PF", 0);					
				r1PA = dictionary.getInt("r1PA", 0);					
				r2PA = dictionary.getInt("r2PA", 0);					
				r3PA = dictionary.getInt("r3PA", 0);					

				myTournWins += tournwin;
				myR1Wins += r1win;
				myR2Wins += r2win;
				myR3Wins += r3win;
				myR1Losses += r1loss;
				myR2Losses += r2loss;
				myR3Losses += r3loss;
				myR1PF += r1PF;
				myR2PF += r2PF;
				myR3PF += r3PF;
				myR1PA += r1PA;
				myR2PA += r2PA;
				myR3PA += r3PA;
			}
		}		

		// Later rounds weigh more, and each tournament win adds 5000. For totals of R1 2-0 with 20
		// PF and 10 PA, R2 1-1 with 15 and 15, R3 1-0 with 11 and 9, and one tournament win: 2000
		// + 1000 + 0 + 0 + 5000 + 1000 + 5000 = 14000.
		int tournScore = ((myR1Wins - myR1Losses)*1000)+ ((myR1PF - myR1PA) * 100)
						 + ((myR2Wins - myR2Losses)*3000)+ ((myR2PF - myR2PA) * 300)
						 + ((myR3Wins - myR3Losses)*5000)+ ((myR3PF - myR3PA) * 500)
						 + (myTournWins * 5000);

		// Both aggregates are handed to gc.reportScore on every call, win or loss.
		gc.reportScore(myTournWins, Constants.kT_TWINS);
		gc.reportScore(tournScore, Constants.kT_SCORE);

		// Slot 0 keeps its own lock flag, star buckets and careerScore; only its tournament fields
		// are replaced by the totals and tournScore.
		isLocked = myTeamDictionary.getBoolean("isLocked", true);			
		star0win = myTeamDictionary.getInt("star0win", 0);				
		star1win = myTeamDictionary.getInt("star1win", 0);				
		star2win = myTeamDictionary.getInt("star2win", 0);				
		star3win = myTeamDictionary.getInt("star3win", 0);				
		star4win = myTeamDictionary.getInt("star4win", 0);				
		star0loss = myTeamDictionary.getInt("star0loss", 0);				
		star1loss = myTeamDictionary.getInt("star1loss", 0);				
		star2loss = myTeamDictionary.getInt("star2loss", 0);				
		star3loss = myTeamDictionary.getInt("star3loss", 0);				
		star4loss = myTeamDictionary.getInt("star4loss", 0);				

		star0PF = myTeamDictionary.getInt("star0PF", 0);				
		star1PF = myTeamDictionary.getInt("star1PF", 0);				
		star2PF = myTeamDictionary.getInt("star2PF", 0);					
		star3PF = myTeamDictionary.getInt("star3PF", 0);				
		star4PF = myTeamDictionary.getInt("star4PF", 0);				
		star0PA = myTeamDictionary.getInt("star0PA", 0);				
		star1PA = myTeamDictionary.getInt("star1PA", 0);				
		star2PA = myTeamDictionary.getInt("star2PA", 0);				
		star3PA = myTeamDictionary.getInt("star3PA", 0);				
		star4PA = myTeamDictionary.getInt("star4PA", 0);				
		
		careerScore = myTeamDictionary.getInt("careerScore", 0);		

		updateCountryLockList(0, isLocked,
			star0win,star1win,star2win, star3win,star4win,
			star0loss,star1loss,star2loss, star3loss,star4loss,
			star0PF,star1PF,star2PF, star3PF,star4PF,
			star0PA,star1PA,star2PA, star3PA,star4PA, 
			careerScore, myTournWins, myR1Wins, myR2Wins, myR3Wins,
			myR1Losses, myR2Losses, myR3Losses, myR1PF, myR2PF, myR3PF,
			myR1PA, myR2PA, myR3PA, tournScore);
	}
	
	/**
	 * Records one career game against oppTeamIndex for both sides: slot 0 and the opponent's file
	 * each gain the game in the bucket chosen by Constants.star[oppTeamIndex], mirrored so the
	 * player's win is the opponent's loss. A win may first unlock the next country, and the call
	 * ends with unlockPaddlesFromFlags.
	 */
	public void saveCareerStats(int oppTeamIndex, boolean didWinGame, int myPoints, int hisPoints) {
		mContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		// countryUnlockIndex is the index after the opponent, so beating team 4 reaches team 5.
		int myWin = 0, myLoss = 0, myTeamIndex = 0, countryUnlockIndex = oppTeamIndex + 1;
		// The opponent's star rank; getStatValue compares it with 0 through 4, so a rank outside
		// that range records the game in no bucket while careerScore is still recomputed and
		// written.
		int rankMultiplier = Constants.star[oppTeamIndex];
		String	myCategory = "";
		boolean isLocked;
		
		if (didWinGame) {
			myWin = 1;

			// Beating the last index leaves nothing further to unlock.
			if (countryUnlockIndex < Constants.kNumFlags) {
				SharedPreferences unlockDictionary = mContext.getSharedPreferences("Countries"+countryUnlockIndex, Context.MODE_PRIVATE);
				myCategory = "";
				
				isLocked = unlockDictionary.getBoolean("isLocked", true);
				// Only a locked country is touched; one already unlocked keeps its stats.
				if (isLocked) {
					// Starters 5, 9, 13 and 17 unlock with no achievement; other indexes unlock
					// only if getCountryAchievementCategory gives a key, so index 1, which has
					// none, stays locked here.
					switch (countryUnlockIndex) {		//starter countries
						case	5:
						case	9:
						case	13:
						case	17:
							isLocked = false;			//no achievements for these starter flags
							break;
							
						default:						//only achieve for non-starters
							myCategory = getCountryAchievementCategory(countryUnlockIndex);
							break;
					}

					if (myCategory.length() > 0) {		//got a New category
						isLocked = false;				//if a new category, unlock first
						// The unlock happens whether or not the achievement is sent here;
						// reportQueuedAchievements later sends the key for every unlocked country
						// that has one.
						if (isPurchased && gc.isLoggedIn()) {
							gc.notifyAchievement(myCategory);			//when paid only
						}
					}

					// The reached country's record is written with every counter and score at
					// zero, together with the lock flag chosen above; going from locked to
					// unlocked also stores its index under "country_unchievement".
					updateCountryLockList(countryUnlockIndex, isLocked,
						0,0,0, 0,0,
						0,0,0, 0,0,
						0,0,0, 0,0,
						0,0,0, 0,0,
						0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0,
						0, 0, 0, 0);
				}					
			}
		}
		else {
			myLoss = 1;
		}
			
		// myTeamIndex is 0 throughout this method, so the player's own career stats live in slot
		// 0.
		SharedPreferences myTeamDictionary = mContext.getSharedPreferences("Countries"+myTeamIndex, Context.MODE_PRIVATE);
		
		// The tournament fields and tournScore are read back unchanged, so this write keeps what
		// saveTournStats stored.
		isLocked = myTeamDictionary.getBoolean("isLocked", true);			//now see about my team stats
		int star0win = myTeamDictionary.getInt("star0win", 0) + getStatValue(rankMultiplier, 0, myWin);				
		int star1win = myTeamDictionary.getInt("star1win", 0) + getStatValue(rankMultiplier, 1, myWin);				
		int star2win = myTeamDictionary.getInt("star2win", 0) + getStatValue(rankMultiplier, 2, myWin);				
		int star3win = myTeamDictionary.getInt("star3win", 0) + getStatValue(rankMultiplier, 3, myWin);				
		int star4win = myTeamDictionary.getInt("star4win", 0) + getStatValue(rankMultiplier, 4, myWin);				
		int star0loss = myTeamDictionary.getInt("star0loss", 0) + getStatValue(rankMultiplier, 0, myLoss);				
		int star1loss = myTeamDictionary.getInt("star1loss", 0) + getStatValue(rankMultiplier, 1, myLoss);				
		int star2loss = myTeamDictionary.getInt("star2loss", 0) + getStatValue(rankMultiplier, 2, myLoss);				
		int star3loss = myTeamDictionary.getInt("star3loss", 0) + getStatValue(rankMultiplier, 3, myLoss);				
		int star4loss = myTeamDictionary.getInt("star4loss", 0) + getStatValue(rankMultiplier, 4, myLoss);				

		int star0PF = myTeamDictionary.getInt("star0PF", 0) + getStatValue(rankMultiplier, 0, myPoints);				
		int star1PF = myTeamDictionary.getInt("star1PF", 0) + getStatValue(rankMultiplier, 1, myPoints);				
		int star2PF = myTeamDictionary.getInt("star2PF", 0) + getStatValue(rankMultiplier, 2, myPoints);					
		int star3PF = myTeamDictionary.getInt("star3PF", 0) + getStatValue(rankMultiplier, 3, myPoints);				
		int star4PF = myTeamDictionary.getInt("star4PF", 0) + getStatValue(rankMultiplier, 4, myPoints);				

		int star0PA = myTeamDictionary.getInt("star0PA", 0) + getStatValue(rankMultiplier, 0, hisPoints);				
		int star1PA = myTeamDictionary.getInt("star1PA", 0) + getStatValue(rankMultiplier, 1, hisPoints);				
		int star2PA = myTeamDictionary.getInt("star2PA", 0) + getStatValue(rankMultiplier, 2, hisPoints);				
		int star3PA = myTeamDictionary.getInt("star3PA", 0) + getStatValue(rankMultiplier, 3, hisPoints);				
		int star4PA = myTeamDictionary.getInt("star4PA", 0) + getStatValue(rankMultiplier, 4, hisPoints);				
		
		int tournwin = myTeamDictionary.getInt("tournwin", 0);					
		int r1win = myTeamDictionary.getInt("r1win", 0);					
		int r2win = myTeamDictionary.getInt("r2win", 0);	
		int r3win = myTeamDictionary.getInt("r3win", 0);					
		int r1loss = myTeamDictionary.getInt("r1loss", 0);					
		int r2loss = myTeamDictionary.getInt("r2loss", 0);	
		int r3loss = myTeamDictionary.getInt("r3loss", 0);					
		int r1PF = myTeamDictionary.getInt("r1PF", 0);					
		int r2PF = myTeamDictionary.getInt("r2PF", 0);					
		int r3PF = myTeamDictionary.getInt("r3PF", 0);					
		int r1PA = myTeamDictionary.getInt("r1PA", 0);					
		int r2PA = myTeamDictionary.getInt("r2PA", 0);					
		int r3PA = myTeamDictionary.getInt("r3PA", 0);					
		int tournScore = myTeamDictionary.getInt("tournScore", 0);		

		// Each bucket's totals are weighted by its own star rank plus one. For example, with only
		// star2 stats of 1 win, 0 losses, 11 PF and 5 PA: 1×3×1000 + 6×3×100 = 4800.
		int careerScore = ((star0win-star0loss)*(1+0)*1000) 
				+ ((star0PF-star0PA) * (1+0)*100)
				+ ((star1win-star1loss)*(1+1)*1000)
				+ ((star1PF-star1PA) * (1+1)*100)
				+ ((star2win-star2loss)*(1+2)*1000)
				+ ((star2PF-star2PA) * (1+2)*100)
				+ ((star3win-star3loss)*(1+3)*1000)
				+ ((star3PF-star3PA) * (1+3)*100)
				+ ((star4win-star4loss)*(1+4)*1000)
				+ ((star4PF-star4PA) * (1+4)*100);

		// Wins summed over all five rank buckets, with no losses subtracted.
		int totalWins = (star0win + star1win + star2win + star3win + star4win);

		// Both totals go to gc.reportScore after every game, win or loss.
		gc.reportScore(totalWins, Constants.kC_WINS);
		gc.reportScore(careerScore, Constants.kC_SCORE);
		
		updateCountryLockList(myTeamIndex, isLocked, 
			star0win, star1win, star2win, star3win, star4win,
			star0loss,star1loss,star2loss, star3loss,star4loss,
			star0PF,star1PF,star2PF, star3PF,star4PF,
			star0PA,star1PA,star2PA, star3PA,star4PA, 
			careerScore, tournwin, r1win, r2win, r3win,
			r1loss, r2loss, r3loss, r1PF, r2PF, r3PF,
			r1PA, r2PA, r3PA, tournScore);
		
		SharedPreferences oppTeamDictionary = mContext.getSharedPreferences("Countries"+oppTeamIndex, Context.MODE_PRIVATE);
		isLocked = oppTeamDictionary.getBoolean("isLocked", true);			//now see about oppTeamIndex stats

		// The opponent is credited from its own side: myLoss becomes its win, myWin its loss,
		// hisPoints its PF and myPoints its PA, all in the same rank bucket as the player's entry.
		star0win = oppTeamDictionary.getInt("star0win", 0) + getStatValue(rankMultiplier, 0, myLoss);				
		star1win = oppTeamDictionary.getInt("star1win", 0) + getStatValue(rankMultiplier, 1, myLoss);				
		star2win = oppTeamDictionary.getInt("star2win", 0) + getStatValue(rankMultiplier, 2, myLoss);				
		star3win = oppTeamDictionary.getInt("star3win", 0) + getStatValue(rankMultiplier, 3, myLoss);				
		star4win = oppTeamDictionary.getInt("star4win", 0) + getStatValue(rankMultiplier, 4, myLoss);				
		star0loss = oppTeamDictionary.getInt("star0loss", 0) + getStatValue(rankMultiplier, 0, myWin);				
		star1loss = oppTeamDictionary.getInt("star1loss", 0) + getStatValue(rankMultiplier, 1, myWin);				
		star2loss = oppTeamDictionary.getInt("star2loss", 0) + getStatValue(rankMultiplier, 2, myWin);				
		star3loss = oppTeamDictionary.getInt("star3loss", 0) + getStatValue(rankMultiplier, 3, myWin);				
		star4loss = oppTeamDictionary.getInt("star4loss", 0) + getStatValue(rankMultiplier, 4, myWin);				

		star0PF = oppTeamDictionary.getInt("star0PF", 0) + getStatValue(rankMultiplier, 0, hisPoints);				
		star1PF = oppTeamDictionary.getInt("star1PF", 0) + getStatValue(rankMultiplier, 1, hisPoints);				
		star2PF = oppTeamDictionary.getInt("star2PF", 0) + getStatValue(rankMultiplier, 2, hisPoints);					
		star3PF = oppTeamDictionary.getInt("star3PF", 0) + getStatValue(rankMultiplier, 3, hisPoints);				
		star4PF = oppTeamDictionary.getInt("star4PF", 0) + getStatValue(rankMultiplier, 4, hisPoints);				

		star0PA = oppTeamDictionary.getInt("star0PA", 0) + getStatValue(rankMultiplier, 0, myPoints);				
		star1PA = oppTeamDictionary.getInt("star1PA", 0) + getStatValue(rankMultiplier, 1, myPoints);				
		star2PA = oppTeamDictionary.getInt("star2PA", 0) + getStatValue(rankMultiplier, 2, myPoints);				
		star3PA = oppTeamDictionary.getInt("star3PA", 0) + getStatValue(rankMultiplier, 3, myPoints);				
		star4PA = oppTeamDictionary.getInt("star4PA", 0) + getStatValue(rankMultiplier, 4, myPoints);				
		
		tournwin = oppTeamDictionary.getInt("tournwin", 0);					
		r1win = oppTeamDictionary.getInt("r1win", 0);					
		r2win = oppTeamDictionary.getInt("r2win", 0);	
		r3win = oppTeamDictionary.getInt("r3win", 0);					
		r1loss = oppTeamDictionary.getInt("r1loss", 0);					
		r2loss = oppTeamDictionary.getInt("r2loss", 0);			
		r3loss = oppTeamDictionary.getInt("r3loss", 0);					
		r1PF = oppTeamDictionary.getInt("r1PF", 0);					
		r2PF = oppTeamDictionary.getInt("r2PF", 0);					
		r3PF = oppTeamDictionary.getInt("r3PF", 0);					
		r1PA = oppTeamDictionary.getInt("r1PA", 0);					
		r2PA = oppTeamDictionary.getInt("r2PA", 0);					
		r3PA = oppTeamDictionary.getInt("r3PA", 0);					
		tournScore = oppTeamDictionary.getInt("tournScore", 0);		

		// The opponent's careerScore is written as 0; only slot 0's career score is computed.
		updateCountryLockList(oppTeamIndex, isLocked,
			star0win,star1win,star2win, star3win,star4win,
			star0loss,star1loss,star2loss, star3loss,star4loss,
			star0PF,star1PF,star2PF, star3PF,star4PF,
			star0PA,star1PA,star2PA, star3PA,star4PA, 
			0, tournwin, r1win, r2win, r3win,
			r1loss, r2loss, r3loss, r1PF, r2PF, r3PF,
			r1PA, r2PA, r3PA, tournScore);

		// Runs after the writes above, so a starter country just unlocked is already stored when
		// paddles are checked.
		unlockPaddlesFromFlags();
	}
	
	/**
	 * Unlocks file "paddle"+paddle if it is still locked, a missing flag counting as locked, but
	 * only when Utils.isPurchased is true at this moment; otherwise nothing is written. The marker
	 * and notification also need the cached isPurchased flag and a key from
	 * getPaddleAchievementCategory, so paddle 1 unlocks with neither.
	 */
	public void unlockPaddle(int paddle) {
		SharedPreferences paddles = mContext.getSharedPreferences("paddle"+paddle, Context.MODE_PRIVATE);			
		String	myCategory = "";
		
		if (paddles.getBoolean("isLocked", true) == true) {
			if (Utils.isPurchased(mContext)) {					//only purchases get achievements
				myCategory = getPaddleAchievementCategory(paddle);
				// Written before the achievement branch, so the paddle stays unlocked even when no
				// key exists or the send is skipped because gc.isLoggedIn() is false.
				paddles.edit().putBoolean("isLocked", false).commit();
				if (myCategory.length() > 0 && isPurchased) {
					SharedPreferences prefs = mContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
					prefs.edit().putInt("paddle_unchievement", paddle).commit();
					if (gc.isLoggedIn())
						gc.notifyAchievement(myCategory);			//when paid only
				}
			}
		}				
	}							
	
	/**
	 * Reads only the stored flag; a country with no file or no key reports locked.
	 */
	public boolean isCountryLocked(int flag) {
		SharedPreferences countryDictionary = mContext.getSharedPreferences("Countries"+flag, Context.MODE_PRIVATE);		
		boolean isLocked = countryDictionary.getBoolean("isLocked", true);			

		return isLocked;
	}
	
	/**
	 * Each starter country, once unlocked, opens one paddle: 5 gives 4, 9 gives 5, 13 gives 6 and
	 * 17 gives 8. unlockPaddle skips paddles already unlocked, so calling this after every game
	 * writes nothing new for them.
	 */
	public void unlockPaddlesFromFlags() {
		if (Utils.isPurchased(mContext)) {
			if (!isCountryLocked(5))
				unlockPaddle(4);
			if (!isCountryLocked(9))
				unlockPaddle(5);
			if (!isCountryLocked(13))
				unlockPaddle(6);
			if (!isCountryLocked(17))
				unlockPaddle(8);
		}							
	}							

	private void setStatsScore(int score) {
		Stats.statsScore = score;
	}
	
	/**
	 * Builds the career board page: loads the stats.html asset as text, adds one row per team from
	 * 0 to Constants.kNumFlags - 1 with wins, losses, points for and points against summed over
	 * the five rank buckets, then fills the placeholders. Returns the empty string if the asset
	 * can't be read.
	 */
	public String initCareerStatBoard() {
		String HTMLData = "";
		int i;	//flag loop index
		InputStream is;
		String myFlag;
		String myUrl;
		String highlightClr;
		String myHtml;
		int resIdx;

		//read in the compatible html page
		try {		
			is = mContext.getAssets().open("stats.html");
			int len = 0;
			// The first pass counts bytes to size the array; mark lets reset rewind to the start,
			// with a mark limit of 512000 bytes, so the second pass reads into an array of exactly
			// that length.
			is.mark(512000);
			while (is.read() != -1)
				len++;
			is.reset();
			byte[] bytes = new byte[len];      
			is.read(bytes);
			// new String(bytes) decodes with the platform default charset.
			myHtml = new String(bytes);
		} catch (IOException e1) {
			e1.printStackTrace();
			return "";
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Stats.scoreboard = 0;
		// Screens wider than 1000 pixels get the HD flag sizes and font size.
		boolean hdDisplay = (mContext.getResources().getDisplayMetrics().widthPixels > 1000);

		for (i=0;i<Constants.kNumFlags; ++i) {
			SharedPreferences dictionary = mContext.getSharedPreferences("Countries"+i, Context.MODE_PRIVATE);
			boolean locked = dictionary.getBoolean("isLocked", true);			
			// Career columns sum the five rank buckets; the round fields are not shown on this
			// board.
			int wins = dictionary.getInt("star0win", 0) + dictionary.getInt("star1win", 0) 
				+ dictionary.getInt("star2win", 0) + dictionary.getInt("star3win", 0) 
				+ dictionary.getInt("star4win", 0);
			int losses = dictionary.getInt("star0loss", 0) + dictionary.getInt("star1loss", 0) 
				+ dictionary.getInt("star2loss", 0) + dictionary.getInt("star3loss", 0) 
				+ dictionary.getInt("star4loss", 0);
			int pointsFor = dictionary.getInt("star0PF", 0) + dictionary.getInt("star1PF", 0) 
				+ dictionary.getInt("star2PF", 0) + dictionary.getInt("star3PF", 0) 
				+ dictionary.getInt("star4PF", 0);
			int pointsAgainst = dictionary.getInt("star0PA", 0) + dictionary.getInt("star1PA", 0) 
				+ dictionary.getInt("star2PA", 0) + dictionary.getInt("star3PA", 0) 
				+ dictionary.getInt("star4PA", 0);
			
			int careerScore = dictionary.getInt("careerScore", 0);

			if(locked) {
				myFlag = "flag_lock.PNG";
				myUrl = String.format("<img src=%s width=%d height=%d border=0 />", myFlag, (hdDisplay?Constants.kFlagWidthHD:Constants.kFlagWidth), (hdDisplay?Constants.kFlagHeightHD:Constants.kFlagHeight));
			}
			else {
				myFlag = String.format("flag%d.PNG", i);
				if (i != 0)
					myUrl = String.format("<a href=\"javascript:play('career://','%d');\"><img src=%s width=%d height=%d border=0 /></a>", i, myFlag, (hdDisplay?Constants.kFlagWidthHD:Constants.kFlagWidth), (hdDisplay?Constants.kFlagHeightHD:Constants.kFlagHeight));
				else
					myUrl = String.format("<img src=%s width=%d height=%d border=0 />", myFlag, (hdDisplay?Constants.kFlagWidthHD:Constants.kFlagWidth), (hdDisplay?Constants.kFlagHeightHD:Constants.kFlagHeight));
			}

			// Row 0 is the player's team: it gets the highlight color and its careerScore goes
			// into Stats.statsScore.
			if (i == 0) {
				highlightClr = " bgcolor=#043817";		//HACK for highlighting
				setStatsScore(careerScore);	//show the player their score on my team
			}
			else
				highlightClr = "";
				
			// Each pass appends one finished row to HTMLData by string concatenation.
			HTMLData +=String.format("<tr%s><td width=\"%d\" align=\"center\">%s</td><td width=\"%d\" align=\"center\">%d</td><td width=\"%d\" align=\"center\">%d</td><td width=\"%d\" align=\"center\">%d</td><td width=\"%d\" align=\"center\">%d</td></tr>", 
			highlightClr, (hdDisplay?Constants.kFlagWidthHD:Constants.kFlagWidth), myUrl, Constants.kStatCareerColWidth, wins, Constants.kStatCareerColWidth, losses, Constants.kStatCareerColWidth, pointsFor, Constants.kStatCareerColWidth, pointsAgainst);
		}

		// String.replace changes every occurrence of a placeholder in the template, not just the
		// first.
		myHtml = myHtml.replace("**FONTSIZE**", (hdDisplay?Constants.kStatsFontSizeHD:Constants.kStatsFontSize));
		myHtml = myHtml.replace("**TOPHTML**", Constants.kStatsCareerTopHtml);
		myHtml = myHtml.replace("**STATDATA**", HTMLData);
		
		// Resource names are looked up at run time in package "com.solmezo.tennis". A missing
		// name gives id 0, and getString then throws.
		resIdx = mContext.getResources().getIdentifier("StatsCareerCol1Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL1**", mContext.getResources().getString(resIdx));
		resIdx = mContext.getResources().getIdentifier("StatsCareerCol2Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL2**", mContext.getResources().getString(resIdx));
		resIdx = mContext.getResources().getIdentifier("StatsCareerCol3Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL3**", mContext.getResources().getString(resIdx));
		resIdx = mContext.getResources().getIdentifier("StatsCareerCol4Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL4**", mContext.getResources().getString(resIdx));
		resIdx = mContext.getResources().getIdentifier("StatsCareerCol5Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL5**", mContext.getResources().getString(resIdx));
		
		return myHtml;
	}

	/**
	 * Builds the tournament board the same way as the career board, but from the round buckets,
	 * with an extra tournament-wins column. Without a purchase only rows 0 and 1 are built; with
	 * one, rows 0 to 20.
	 */
	public String initTournStatBoard() {
		String HTMLData = "";
		int i = 0;	//flag loop index
		int numberOfFlags = (Utils.isPurchased(mContext)?21: 2);
		InputStream is;
		String myHtml;
		int resIdx;
		//read in the compatible html page
		try {
			is = mContext.getAssets().open("stats.html");
			int len = 0;
			is.mark(512000);
			while (is.read() != -1)
				len++;
			is.reset();
			byte[] bytes = new byte[len];      
			is.read(bytes);

			myHtml = new String(bytes);
		} catch (IOException e1) {
			e1.printStackTrace();
			return "";
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		boolean hdDisplay = (mContext.getResources().getDisplayMetrics().widthPixels > 1000);
		
		for (i=0; i<numberOfFlags; ++i) {
			String myFlag;
			String myUrl;
			String highlightClr;
			
			SharedPreferences dictionary = mContext.getSharedPreferences("Countries"+i, Context.MODE_PRIVATE);
			boolean locked = dictionary.getBoolean("isLocked", true);			
			int tournwins = dictionary.getInt("tournwin", 0);
			
			int wins = dictionary.getInt("r1win", 0) + dictionary.getInt("r2win", 0) 
					+ dictionary.getInt("r3win", 0);
			int losses = dictionary.getInt("r1loss", 0) + dictionary.getInt("r2loss", 0)
					+ dictionary.getInt("r3loss", 0);
			int pointsFor = dictionary.getInt("r1PF", 0) + dictionary.getInt("r2PF", 0) 
					+ dictionary.getInt("r3PF", 0);
			int pointsAgainst = dictionary.getInt("r1PA", 0) + dictionary.getInt("r2PA", 0) 
					+ dictionary.getInt("r3PA", 0);
			// tournScore has no column; it only feeds Stats.statsScore from row 0.
			int tournScore = dictionary.getInt("tournScore", 0);

			if(locked) {
				myFlag = "flag_lock.PNG";
				myUrl = String.format("<img src=%s width=%d height=%d border=0 />", myFlag, (hdDisplay?Constants.kFlagWidthHD:Constants.kFlagWidth), (hdDisplay?Constants.kFlagHeightHD:Constants.kFlagHeight));
			}
			else {
				myFlag = String.format("flag%d.PNG", i);
				if (i != 0)
					myUrl = String.format("<a href=\"javascript:play('tourn://','%d');\"><img src=%s width=%d height=%d border=0 /></a>", i, myFlag, (hdDisplay?Constants.kFlagWidthHD:Constants.kFlagWidth), (hdDisplay?Constants.kFlagHeightHD:Constants.kFlagHeight));
				else
					myUrl = String.format("<img src=%s width=%d height=%d border=0 />", myFlag, (hdDisplay?Constants.kFlagWidthHD:Constants.kFlagWidth), (hdDisplay?Constants.kFlagHeightHD:Constants.kFlagHeight));
			}
									
			if (i == 0) {
				highlightClr = " bgcolor=#043817";	//HACK for highlighting
				setStatsScore(tournScore);	//show the player their score on my team
			}
			else
				highlightClr = "";
				
			HTMLData +=String.format("<tr%s><td width=\"%d\" align=\"center\">%s</td><td width=\"%d\" align=\"center\">%d</td><td width=\"%d\" align=\"center\">%d</td><td width=\"%d\" align=\"center\">%d</td><td width=\"%d\" align=\"center\">%d</td><td width=\"%d\" align=\"center\">%d</td></tr>", highlightClr, (hdDisplay?Constants.kFlagWidthHD:Constants.kFlagWidth), myUrl, 
			Constants.kStatTournColWidth, tournwins, Constants.kStatTournColWidth, wins, Constants.kStatTournColWidth, losses, Constants.kStatTournColWidth, pointsFor, Constants.kStatTournColWidth, pointsAgainst);
		}
	
		myHtml = myHtml.replace("**FONTSIZE**", (hdDisplay?Constants.kStatsFontSizeHD:Constants.kStatsFontSize));
		myHtml = myHtml.replace("**TOPHTML**", Constants.kStatsTournTopHtml);
		myHtml = myHtml.replace("**STATDATA**", HTMLData);
		
		// These header lookups follow the same run-time name rule as the career board's column
		// headers.
		resIdx = mContext.getResources().getIdentifier("StatsTournCol1Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL1**", mContext.getResources().getString(resIdx));
		resIdx = mContext.getResources().getIdentifier("StatsTournCol2HdXML", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL2**", mContext.getResources().getString(resIdx));
		resIdx = mContext.getResources().getIdentifier("StatsTournCol3Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL3**", mContext.getResources().getString(resIdx));
		resIdx = mContext.getResources().getIdentifier("StatsTournCol4Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL4**", mContext.getResources().getString(resIdx));
		resIdx = mContext.getResources().getIdentifier("StatsTournCol5Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL5**", mContext.getResources().getString(resIdx));
		resIdx = mContext.getResources().getIdentifier("StatsTournCol6Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL6**", mContext.getResources().getString(resIdx));
		
		return myHtml;
	}
	
	/**
	 * Inserts lastAcrcadeScore into the ranked list under username. The scan stops at the first
	 * slot whose score is strictly lower, so ties stay above the new entry: with slots 900, 500,
	 * 500, 0 and a score of 500 it lands in slot 3.
	 */
	public void saveArcadeScore(String username) {
		int pos = 0;

		for (pos = 0; pos < Constants.kScoresCount; pos++) {
			SharedPreferences dictionary = mContext.getSharedPreferences("Arcade"+pos, Context.MODE_PRIVATE);
			int score = dictionary.getInt("score", 0);
			
			if (lastAcrcadeScore > score)
				break;
		}

		// pos equal to Constants.kScoresCount means no slot was lower; then nothing is written and
		// lastAcrcadeScore keeps its value.
		if (pos != Constants.kScoresCount) {	// bump everyone down the list
			// Copies run from the bottom up, each slot taking the one above it, so no entry is
			// overwritten before it is moved; the entry in the last slot drops off.
			for (int p = Constants.kScoresCount-1; p > pos; p--) {
				SharedPreferences dictionary = mContext.getSharedPreferences("Arcade"+(p-1), Context.MODE_PRIVATE);
				int score = dictionary.getInt("score", 0);
				String name = dictionary.getString("name", "");
				
				SharedPreferences targetDictionary = mContext.getSharedPreferences("Arcade"+p, Context.MODE_PRIVATE);
				targetDictionary.edit().putInt("score", score).putString("name", name).commit();
			}

			SharedPreferences dictionary = mContext.getSharedPreferences("Arcade"+pos, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = dictionary.edit().putInt("score", lastAcrcadeScore);
			edit.commit();
			dictionary.edit().putString("name", username).commit();
			// Only a score that made the list is handed to gc.reportScore, and it is then cleared
			// so a second call does not insert it again.
			gc.reportScore(lastAcrcadeScore, Constants.kA_ARCADE);
			lastAcrcadeScore = 0;
		}
	}
	
	/**
	 * Builds the arcade board from the Constants.kScoresCount slots, numbering rows from 1. Each
	 * row carries the **COLHEIGHT** placeholder, and the score cell uses %s, which prints the int
	 * in decimal.
	 */
	public String initArcadeStatBoard() {
		String HTMLData = "";
		int i =0;	//input list index
		InputStream is;
		String myHtml;
		int resIdx;
		
		if (Constants.DEBUG) Log.d("initArcadeStatBoard", "enter");
		//read in the compatible html page
		try {
			is = mContext.getAssets().open("stats.html");
			int len = 0;
			is.mark(512000);
			while (is.read() != -1)
				len++;
			is.reset();      
			byte[] bytes = new byte[len];
           is.read(bytes);

           myHtml = new String(bytes);
		} catch (IOException e1) {
			e1.printStackTrace();
			return "";
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Every slot gets a row, so blank slots show an empty name and a score of 0.
		for (i=0; i<Constants.kScoresCount ; ++i) {
			SharedPreferences dictionary = mContext.getSharedPreferences("Arcade"+i, Context.MODE_PRIVATE);
			
			if (Constants.DEBUG) Log.d("name=",dictionary.getString("name", ""));
			
			//player names are escaped before going into the page
			HTMLData +=String.format("<tr><td style=\"height:**COLHEIGHT**px;\" align=\"right\">%d.</td><td></td><td align=\"left\">%s</td><td align=\"center\">%s</td></tr>", i+1, TextUtils.htmlEncode(dictionary.getString("name", "")), dictionary.getInt("score", 0));
		}
		boolean hd = (mContext.getResources().getDisplayMetrics().widthPixels > 1000); 
		myHtml = myHtml.replace("**FONTSIZE**", (hd?Constants.kStatsFontSizeHD:Constants.kStatsFontSize));

		myHtml = myHtml.replace("**TOPHTML**", Constants.kStatsArcadeTopHtml);
		myHtml = myHtml.replace("**STATDATA**", HTMLData);
		
		resIdx = mContext.getResources().getIdentifier("StatsArcadeCol1Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL1**", mContext.getResources().getString(resIdx));
		resIdx = mContext.getResources().getIdentifier("StatsArcadeCol2Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL2**", mContext.getResources().getString(resIdx));
		resIdx = mContext.getResources().getIdentifier("StatsArcadeCol3Hd", "string", "com.solmezo.tennis");
		myHtml = myHtml.replace("**COL3**", mContext.getResources().getString(resIdx));
		
		// Must come after the **STATDATA** replacement, since the placeholders it fills arrive
		// inside the rows.
		myHtml = myHtml.replace("**COLHEIGHT**", Constants.kArcadeStatsColHeight);
		
		return myHtml;
	}

	/**
	 * Same scan as saveArcadeScore, using the given score: true when it is strictly above some
	 * slot's score. With every slot at 0, a score of 0 cannot be submitted but 1 can.
	 */
	public boolean ifCanSumbittScoreforArcade(int score) {
		boolean canSubmit = false;
		int pos = 0;

		for (pos = 0; pos < Constants.kScoresCount; pos++) {
			SharedPreferences dictionary = mContext.getSharedPreferences("Arcade"+pos, Context.MODE_PRIVATE);
			int slotScore = dictionary.getInt("score", 0);
			
			if (score > slotScore)
				break;
		}
		
		if (pos != Constants.kScoresCount) {	// score makes the list
			canSubmit = true;
		}	
		
		return canSubmit;
	}
	
	/**
	 * Sends achievements again from stored state, and sends nothing without the cached purchase
	 * flag and gc.isLoggedIn() being true. It walks unlocked countries, then unlocked paddles,
	 * then the two tournament markers.
	 */
	public	void	reportQueuedAchievements() {
		String	myCategory;
		
		for (int index=0;index<Constants.kNumFlags; ++index) {																				//countries
			SharedPreferences dictionary = mContext.getSharedPreferences("Countries"+index, Context.MODE_PRIVATE);
			boolean isLocked = dictionary.getBoolean("isLocked", true);			

			if (isPurchased) {						//only purchases get achievements
				// Every unlocked country with a key is sent on each call, not only ones missed
				// earlier.
				if (!isLocked && gc.isLoggedIn()) {		//team is unlocked so check for achievement
					myCategory = getCountryAchievementCategory(index);
					if (myCategory.length() > 0) {		//got a New category
						gc.notifyAchievement(myCategory);
						if (Constants.DEBUG) Log.d("reportQueuedAch","REPORTED");
						// The country is already unlocked, so this rewrite keeps its stats and
						// records no new "country_unchievement".
						setCountryIsLocked(index, false);
					}
				}
			}
		}
		
		// Paddle indexes run from 0 to Constants.kNumPaddles - 1, and only 2 to 9 have keys; every
		// unlocked one with a key is sent on each call.
		for (int index=0;index<Constants.kNumPaddles; ++index) {																				//paddles
			SharedPreferences dictionary = mContext.getSharedPreferences("paddle"+index, Context.MODE_PRIVATE);
			boolean isLocked = dictionary.getBoolean("isLocked", true);			

			if (isPurchased) {						//only purchases get achievements
				if (!isLocked && gc.isLoggedIn()) {		//paddle is unlocked so check for achievement
					myCategory = getPaddleAchievementCategory(index);
					if (myCategory.length() > 0) {		//got a New category
						gc.notifyAchievement(myCategory);
					}
				}
			}
		}
		
		if (isPurchased && gc.isLoggedIn()) {	//only if purchased
			//see if any saved tournament achievements to report
			SharedPreferences prefs = mContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			// The default 0 means a missing key counts as already notified; only -1, set by
			// saveTournStats when the milestone was reached while not logged in, triggers a send.
			if (prefs.getInt(Constants.kTournWins5Key, 0) == -1) {		//not notified at the 5-win event
				gc.notifyAchievement(Constants.kTOURNAMENTPRO);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt(Constants.kTournWins5Key, 0).commit();		//"0" means we notified
			}

			if (prefs.getInt(Constants.kTournWins10Key, 0) == -1) {	//not notified at the 10-win event
				gc.notifyAchievement(Constants.kTOURNAMENTEXPERT);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt(Constants.kTournWins10Key, 0).commit();		//"0" means we notified
			}
		}
	}
}
