package com.solmezo.wctt;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

/**
 * Keeps one Typeface per font name, loaded from assets/fonts/<name>.ttf, so each font is read only
 * once. A font that cannot be loaded gives null, which TextView.setTypeface accepts.
 */
public class Typefaces {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context context, String name) {
		// The check and the load run under one lock, so concurrent callers read each font at most
		// once.
		synchronized (cache) {
			if (!cache.containsKey(name)) {
				try {
					// A failed load is not cached, so each later call for that name tries the
					// asset again. Hashtable rejects a null value, so a null result also ends in
					// the catch.
					cache.put(name, Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf"));
				} catch (Exception e) {
					Log.e("Typefaces", "Could not get typeface '" + name + "'");
					return null;
				}
			}
			return cache.get(name);
		}
	}
}
