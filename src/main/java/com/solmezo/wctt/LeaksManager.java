package com.solmezo.wctt;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Debug helper: remembers monitored objects weakly and logs how many of them are still alive, so
 * an activity that is never collected shows up as a growing count.
 */
public class LeaksManager {

	/**
	 * Created lazily on first use; getThis is synchronized so two threads never create two
	 * managers.
	 */
	private static LeaksManager instance = null;
	private final ArrayList<WeakReference<Object>> monitored = new ArrayList<WeakReference<Object>>();

	public static synchronized LeaksManager getThis() {
		if (instance == null)
			instance = new LeaksManager();
		return instance;
	}

	public synchronized void monitorObject(Object object) {
		// Entries whose object was collected are dropped first, so the logged count covers only
		// live objects.
		for (Iterator<WeakReference<Object>> it = monitored.iterator(); it.hasNext();) {
			if (it.next().get() == null)
				it.remove();
		}
		monitored.add(new WeakReference<Object>(object));
		// The count leaves out the object just added; e.g. three live entries log "and 2 more".
		Log.d("LeaksManager", "alive " + object.getClass().getSimpleName() + " and " + (monitored.size() - 1) + " more");
	}
}
