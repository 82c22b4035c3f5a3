/*
 * Stand-in for the OpenFeint SDK's Achievement. No network: unlocking answers success at once,
 * telling whether it is the first unlock of that achievement in this process.
 */
package com.openfeint.api.resource;

import java.util.HashSet;
import java.util.Set;

public class Achievement {
	private static final Set<String> unlocked = new HashSet<String>();

	private final String id;

	public Achievement(String id) {
		this.id = id;
	}

	public static abstract class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public void onFailure(String exceptionMessage) {
		}
	}

	public void unlock(UnlockCB cb) {
		cb.onSuccess(unlocked.add(id));
	}
}
