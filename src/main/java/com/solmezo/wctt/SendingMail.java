/*
 * Starts a "challenge a friend" share for the game. launchMailApp checks connectivity, then builds
 * an ACTION_SEND intent. The subject comes from a string resource and the HTML body from an asset
 * file, with their ** tokens replaced by game and device strings. It opens a chooser and
 * broadcasts a tracking intent. When there is no connection, or no app can handle the intent, an
 * OK dialog is shown through GameAlertDialogs with this object as its listener. mErrorDialog
 * records which of the two errors the dialog reports, and onYesPressed broadcasts a failure only
 * for the missing-mail-app case.
 */
package com.solmezo.wctt;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Html;

public class SendingMail implements GameAlertDialogs.AlertDialogAction {
	private Context context;
	
	enum TDialog{
		NONE,
		NOCONNECTION,
		NOEMAILACCOUNT
	}
	
	/**
	 * Names the error behind the dialog now shown; onYesPressed reads it, and launchMailApp resets
	 * it to NONE on each call.
	 */
	private TDialog mErrorDialog;
	
	public SendingMail(Context  context){
		mErrorDialog = TDialog.NONE;
		this.context = context;
	}	
	
	private boolean connectedToInternet() {
		ConnectivityManager conMgr = 
	    	  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	boolean ret = false;
	    	
	    	// When there is no active network, getActiveNetworkInfo yields null, and the resulting
	    	// exception leaves the result false.
	    	try{
	    		ret = conMgr.getActiveNetworkInfo().isConnectedOrConnecting();
	    	}catch(NullPointerException e){
	    		// To handle NullPointer when setWifiEnabled(false) while the app is running
	    	}
	    	return ret;
	}
	
	public void launchMailApp()
	{
		String kGameName = context.getResources().getString(R.string.GameNameAndroidKey);
		String kDeviceType = context.getResources().getString(R.string.DeviceAndroidKey);
		String kDeviceOSType = context.getResources().getString(R.string.DeviceOSKey);
		String kGameNameNoTrade = context.getResources().getString(R.string.GameNameAndroidNoTradeKey);
		String kAltDevice = context.getResources().getString(R.string.DeviceTabletKey);
		String kAltDeviceOS = context.getResources().getString(R.string.AltDeviceOSKey);
		String kAltName = context.getResources().getString(R.string.GameNameTabletKey);
		
		// Resetting the error here keeps an earlier failure from changing what onYesPressed does
		// for this attempt.
		mErrorDialog = TDialog.NONE;
		
		// When offline, no intent is built; the dialog's OK leads to no broadcast, because the
		// state is NOCONNECTION.
		if(!connectedToInternet()){
			mErrorDialog = TDialog.NOCONNECTION;
			GameAlertDialogs alert = new GameAlertDialogs(context, this);
			alert.createOKDialog(context.getResources().getString(R.string.NotConnectedAlertMessageKey));
			return;
		}
		
    	 Intent intent = new Intent(Intent.ACTION_SEND);  
    	 intent.setType("application/octet-stream");
    	 
    	 // Every token is closed by **, so none is a substring of another (for example, **DEVICE**
    	 // cannot match inside **DEVICEOS**), and the order of the replace calls does not matter.
    	 String subjectCopy = context.getResources().getString(R.string.ChallengeAFriendSubjectKey).replace("**GAMENAME**", kGameName).replace("**DEVICE**",kDeviceType).replace("**DEVICEOS**", kDeviceOSType);
    	 intent.putExtra(Intent.EXTRA_SUBJECT, subjectCopy); 
    	 
    	 // The body resource is looked up by name in the com.solmezo.tennis package, and that
    	 // string holds an asset file name, not the body itself.
    	 int emailBodyID = context.getResources().getIdentifier("challengeAFriendBodyKeyXML", "string", "com.solmezo.tennis");    	
    	 // getIdentifier returns 0 when no such resource exists, and getString then throws
    	 // Resources.NotFoundException.
    	 String fileName = context.getResources().getString(emailBodyID);
    	 
    	 // The asset text gets the same token replacement plus the tablet and no-trademark
    	 // variants, and Html.fromHtml then turns its markup into styled text.
    	 intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(Utils.ReadFromAssetFile(context, fileName).replace("**DEVICE**",kDeviceType).replace("**GAMENAME**", kGameName).replace("**GAMENAMENOTRADE**", kGameNameNoTrade).replace("**ALTDEVICE**",kAltDevice).replace("**ALTNAME**",kAltName).replace("**ALTDEVICEOS**",kAltDeviceOS).replace("**DEVICEOS**",kDeviceOSType)));  
    	 
		try {  
    	     context.startActivity(Intent.createChooser(intent, "Send mail..."));
    	     // The "composed" broadcast only means the chooser was launched without throwing, not
    	     // that a mail was sent.
    	     trackMail();
    	 } catch (ActivityNotFoundException ex) { 
    		 // The state is set before the dialog is created, so that its OK press is reported as
    		 // a failed mail.
    		 mErrorDialog = TDialog.NOEMAILACCOUNT;
    	     GameAlertDialogs alert = new GameAlertDialogs(context, this);
    	     alert.createOKDialog(context.getResources().getString(R.string.NoEmailAlertMessageKey));
    	 }
	}
	
	private void trackMail(){
		// Both tracking methods send the same broadcast action and differ only in their "status"
		// extra.
		Intent intent = new Intent("android.intent.action.FLURRYTRACKMAIL");
		intent.putExtra("status", "composed");
	    context.sendBroadcast(intent);
	}

	private void trackMailFailed(){
		Intent intent = new Intent("android.intent.action.FLURRYTRACKMAIL");
		intent.putExtra("status", "failed");
	    context.sendBroadcast(intent);
	}
	
	@Override
	public void onYesPressed(Dialog dialog) {
		// Only the missing-mail-app error is reported; dismissing the offline dialog sends
		// nothing.
		if(mErrorDialog == TDialog.NOEMAILACCOUNT){
			trackMailFailed();
		}
	}

	@Override
	public void onNoPressed(Dialog dialog) {
	}
}
