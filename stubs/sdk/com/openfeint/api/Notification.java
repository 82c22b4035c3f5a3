/*
 * Stand-in for the OpenFeint SDK's Notification: the stand-in shows no notification popups, so
 * the delegate is kept but never has a notification to decide on.
 */
package com.openfeint.api;

public abstract class Notification {
	private static Delegate delegate = new Delegate();

	public static class Delegate {
		public boolean canShowNotification(Notification notification) {
			return true;
		}
	}

	public static void setDelegate(Delegate d) {
		delegate = d;
	}
}
