/*
 * Shows confirmation dialogs and reports which button was pressed through the AlertDialogAction
 * callback. The two custom variants share one static Dialog across all instances: each call
 * dismisses the previous one, then builds a full-screen translucent dialog from a layout. The
 * native variant builds a platform AlertDialog kept per instance. A BadTokenException from show is
 * logged instead of thrown. Callers need the two-argument constructor, since the create methods
 * dereference context and callback, which the no-argument one leaves null.
 */
package com.solmezo.wctt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class GameAlertDialogs {
	private Context context;
	/**
	 * Static, so at most one custom dialog is tracked at a time; a new create call on any instance
	 * replaces it.
	 */
	private static Dialog lDialog;
	private AlertDialog alert;
	private AlertDialogAction  callback;

	public GameAlertDialogs(Context pcontext, AlertDialogAction cback)
	{
		context = pcontext;
		callback = cback;
	}
	
	public GameAlertDialogs()
	{}
	
	/**
	 * Throws NullPointerException when no custom dialog has been created yet, because lDialog is
	 * still null then.
	 */
	public void dismiss() throws NullPointerException
	{
		lDialog.cancel();
	}

	/**
	 * onYesPressed is called for the OK button and onNoPressed for cancel; each receives the
	 * dialog that was showing.
	 */
	public interface AlertDialogAction {
		public void onYesPressed(Dialog dialog);
		public void onNoPressed(Dialog dialog);
		
	}
	
	 public void createOKDialog(String message) {
		 	 
		 try
		 {
			 // Dismisses any dialog still showing before replacing it; on the first call the field
			 // is null, and a dialog whose window is no longer attached throws
			 // IllegalArgumentException; both are ignored.
			 lDialog.dismiss();
		 }
		 catch (NullPointerException ex)
		 {
			 
		 }
		 catch (IllegalArgumentException ex)
		 {
		 }
		 
		 // The title feature has to be requested before setContentView, otherwise Android throws
		 // when the feature is requested.
		 lDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		 lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
   		 lDialog.setContentView(R.layout.okdialogview);
   		 ((TextView)lDialog.findViewById(R.id.dialog_title)).setText("");
   		 ((TextView)lDialog.findViewById(R.id.dialog_message)).setText(message);
		 ((Button)lDialog.findViewById(R.id.ok)).setText(context.getResources().getString(R.string.MenuOkButton));

		 
  		 ((Button)lDialog.findViewById(R.id.ok)).setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				// The callback runs before the dismiss, so it still sees the dialog on screen.
				callback.onYesPressed(lDialog);
				lDialog.dismiss();
			}
  		 });
  		 try 
  		 {
  			// show throws BadTokenException when the context's window is no longer valid, e.g. the
  			// activity is finishing; it is logged and the dialog is simply not shown.
  			lDialog.show(); 
  		 }
  		 catch (WindowManager.BadTokenException e)
  		 {
  			 Log.e("GameAlertDialogs", "can't show dialog");
  		 }
	 }
	 
	public void createOKCancelDialogNative(String message)
	{
		 		
		// Cancelable, so the back key closes the dialog without calling either callback.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)
		.setCancelable(true)
		.setPositiveButton(R.string.MenuOkButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Passes the alert field rather than the dialog argument; alert is assigned before
				// show, so it is set by the time a button can be pressed.
				callback.onYesPressed(alert);
			}
		})
		.setNegativeButton(context.getResources().getString(R.string.MenuCancelButton), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				callback.onNoPressed(alert);
			}
		});
		// Kept in a field so the button handlers above can hand it to the callback.
		alert = builder.create();
		
  		 try 
  		 {
  			alert.show(); 
  		 }
  		 catch (WindowManager.BadTokenException e)
  		 {
  			 Log.e("GameAlertDialogs", "can't show dialog");
  		 }

	}
	
	//Display a custom-styled dialog
	public void createOKCancelDialog(String message, String okButton) {
		// Same replacement rule as createOKDialog: a null field or a detached window is ignored.
		try {
			lDialog.dismiss();
		} catch (NullPointerException ex) {
		} catch (IllegalArgumentException ex) {
		}

		lDialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		lDialog.setContentView(R.layout.okcanceldialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("");
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(message);
		((Button) lDialog.findViewById(R.id.ok)).setText(okButton);

		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						// Cancel reports onNoPressed, then closes the shared dialog.
						callback.onNoPressed(lDialog);
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						callback.onYesPressed(lDialog);
						lDialog.dismiss();
					}
				});

		try {
			lDialog.show();
		} catch (WindowManager.BadTokenException e) {
			Log.e("GameAlertDialogs", "can't show dialog");
		}
	}
	 
}
