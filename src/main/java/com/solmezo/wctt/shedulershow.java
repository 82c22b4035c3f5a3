/*
 * A TimerTask that, when the timer fires, sets MainActivity.show to true on the activity's UI
 * thread instead of the timer thread.
 */
package com.solmezo.wctt;

import android.app.Activity;

import java.util.TimerTask;

class shedulershow extends TimerTask {

	Activity activity;

	shedulershow(Activity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				MainActivity.show = true;
			}
		});

	}
}
