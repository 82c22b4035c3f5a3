/*
 * Wraps the OpenFeint game service for the game. Login builds the settings and starts OpenFeint
 * with MyOpenFeintDelegate, whose userLoggedIn callback reports queued achievements through Stats
 * and then calls Utils.gcAccept. notifyAchievement and reportScore send data only while isLoggedIn
 * returns true, and do nothing otherwise. The two show methods call Login first when no user is
 * logged in and then open the dashboard either way.
 */
package com.solmezo.wctt;

import android.content.Context;
import android.util.Log;

import com.openfeint.api.Notification;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

public class OpenFeintGC {
	
	private Context context;
	private boolean isInitialized;
	
	public OpenFeintGC(Context  context){
		this.context = context;
		isInitialized = false;
	}

	public void Login(){
		final String gameName = "World Cup Table Tennis";
        final String gameKey = "YOUR_GAME_KEY";
        final String gameSecret = "YOUR_GAME_SECRET";
        
        final String gameID = "YOUR_GAME_ID";        
       
        OpenFeintSettings settings = new OpenFeintSettings(gameName, gameKey, gameSecret, gameID);
		// Every notification goes to CustomDelegate, which declines to show any of them.
		Notification.setDelegate(new CustomDelegate());
		// Login only starts OpenFeint; the follow-up work happens later, in
		// MyOpenFeintDelegate.userLoggedIn.
		OpenFeint.initialize(context, settings, new MyOpenFeintDelegate());
	}

	public boolean isLoggedIn() {
		boolean result = false;
		// A NullPointerException from the library query is swallowed, so the method returns false
		// instead of throwing.
		try{
			result = OpenFeint.isUserLoggedIn();
		}catch(java.lang.NullPointerException e){
			//silent
		}
		return result;
	}
	
	public void notifyAchievement(String achievementID){
		if(isLoggedIn()){
			// When no user is logged in, this method returns without storing the achievement
			// anywhere.
			Achievement achievement = new Achievement(achievementID);
			achievement.unlock(new Achievement.UnlockCB(){
				
				public void onFailure(String exceptionMessage){
					super.onFailure(exceptionMessage);
				}
				
				public void onSuccess(boolean newUnlock) {
				}
			});
		}
	}
	
	public void reportScore(long scoreValue, String lbName){
		
		if(isLoggedIn()){
			Score score = new Score(scoreValue, null);
			Leaderboard leaderboard =  new Leaderboard(lbName);
			// The outcome of the submission is ignored in both callbacks.
			score.submitTo(leaderboard, new Score.SubmitToCB() {
				
				public void onSuccess(boolean newHighScore) {
				}
				
				public void onFailure(String exceptionMessage) {
				}
			});
			
		}
	}

	public static class CustomDelegate extends Notification.Delegate
	{
		@Override
		public boolean canShowNotification(Notification notification)
		{
			// False to suppress notifications
			return false;
		}
	}
	
	public class MyOpenFeintDelegate extends OpenFeintDelegate {
		
		public void userLoggedIn(CurrentUser user) {
			
			Stats stats;
				
				// A new Stats is built on each login and given this wrapper, and its queued
				// achievements are reported right away.
				stats = new Stats(context, OpenFeintGC.this);
				stats.reportQueuedAchievements();
			
			Log.d("GC userLoggedIn", "REPORT QUEUED ACHIEVEMENTS\n");
			
			//---called whenever a user logs in---
			Utils.gcAccept(context);
			return;
		}
	}
	
	public void showLeaderBoard(String ID) {

		// If the user is not logged in, log in before opening the dashboard.
		if(!isLoggedIn())
		{
			Login();
		}
		
		// The leaderboard opens right after Login returns, whether or not the login has completed
		// by then.
		Dashboard.openLeaderboard(ID);
	}

	public void showAchievements() {

		//If user is not already logged in, it will show Login UI first.
		if (!isLoggedIn()) {
			
			Login();

		}
		Dashboard.openAchievements();
	}

			
}
