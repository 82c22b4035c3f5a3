/*
 * Static helpers used across the app: username checking, reading a text asset, resolving a media
 * URI to a path, decoding bitmaps at their pixel size, and a connectivity test. Every preference
 * getter and setter here uses the same private file, "MyPrefsFile". Each setter commits
 * synchronously, so the matching getter sees the value at once. securityCheck records the first
 * device serial it reads there and reports false if a later serial differs.
 */
package com.solmezo.wctt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Scanner;

public class Utils {
	
	/**
	 * Accepts only ASCII letters and digits, up to 15 characters. Stripping every other character
	 * must leave the string unchanged. For example, "abc_1" and "a b" fail, while an empty string
	 * passes.
	 */
	public static boolean isValidUserName(String username) {
		username.trim();
		String allowedOnly = username.replaceAll("[^a-zA-Z0-9]", ""); // remove all not allowed caracters
		if( allowedOnly.equals(username) && username.length() <= 15)
			return true;
		
		return false;
	}
	
	/**
	 * Returns the asset's text with every line ended by '\n', so a file without a trailing newline
	 * gains one. If the asset cannot be opened, the result is an empty string.
	 */
	public static String ReadFromAssetFile(Context context, String Filename)
	{
		StringBuilder res = new StringBuilder();
		String s = "";
		
		InputStream is = null;
		try
		{
		   is = context.getAssets().open(Filename);
			
		   Scanner scanner = new Scanner(new InputStreamReader(is));
		   while(scanner.hasNextLine())
		   {
		      res.append(scanner.nextLine() + '\n');
		   }
		   scanner.close();
		} catch (IOException e1) {
		    return s;
		}
		try {
			is.close();
		} catch (IOException e) {
			//ignore
		}
		s = res.toString();
		return s;
	}
	
	
	/**
	 * Queries the DATA column for the URI and returns the value in the first row. The query must
	 * yield at least one row, because the row is read without checking what moveToFirst returned.
	 */
	public static String  getPathForResource(Uri uri, Activity context)
	{
		String[] projection = { MediaStore.Audio.Media.DATA };
		Cursor cursor = context.managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
	
		return cursor.getString(column_index);
	}
	
	/**
	 * Stores the URI's string form under "MusicFilePath". readMusicFilePath returns that string,
	 * or "" if nothing was stored.
	 */
	public static void storeMusicFilePath(Uri filePath, Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sndPref.edit();
		editor.putString("MusicFilePath", filePath.toString());
		editor.commit();
	}
	
	/**
	 * The first pass decodes only the bounds, with scaling off, to learn the resource's pixel
	 * size. The second pass decodes the pixels, and if their size differs from those bounds the
	 * bitmap is rescaled to them. The result therefore matches the image's own dimensions whatever
	 * the screen density.
	 */
	public static Bitmap loadNonScaledBitmap(Context context, int src_id)
	{
       BitmapFactory.Options opts = new BitmapFactory.Options();
       opts.inJustDecodeBounds = true;
       opts.inScaled = false;
       BitmapFactory.decodeResource(context.getResources(), src_id, opts);
       int[] imageSize = {opts.outWidth, opts.outHeight};
       
   	   opts = new BitmapFactory.Options();
       opts.inJustDecodeBounds = false;
       opts.inScaled = false;
       Bitmap bm = BitmapFactory.decodeResource(context.getResources(), src_id, opts);
       if(bm.getWidth() != imageSize[0] || bm.getHeight() != imageSize[1])
   	   {
	       //try to scale it
	       bm = Bitmap.createScaledBitmap(bm, imageSize[0], imageSize[1], false);
   	   }
	   return bm;
	}
	
	public static String readMusicFilePath(Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		return sndPref.getString("MusicFilePath", "");
	}
	
	public static void storeLocation(Location location, Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sndPref.edit();
		// Coordinates are narrowed to float because preferences have no double type, so some
		// precision is lost.
		editor = editor.putFloat("LocationLat", (float) location.getLatitude());
		editor.putFloat("LocationLon", (float) location.getLongitude());
		editor.commit();
	}
	public static Location readLocation(Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		// If nothing was stored, both coordinates read back as 0.
		Location location = new Location("network");
		location.setLatitude(sndPref.getFloat("LocationLat", 0));
		location.setLongitude(sndPref.getFloat("LocationLon", 0));
		return location;
	}
	public static boolean isLanguageChoosen(Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		return sndPref.getBoolean("language", false);
	}
	public static void setLanguageChoosen(Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		sndPref.edit().putBoolean("language", true).commit();
	}
	public static void selectLanguage(Context context, String language )
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		sndPref.edit().putString("languagecode", language).commit();
	}
	/**
	 * Returns "en" until selectLanguage has stored a code.
	 */
	public static String getSelectedLanguage(Context context )
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		return sndPref.getString("languagecode","en");
	}

	/**
	 * Stays false until appHasBeenBought sets it; boughtCanceled sets it back to false.
	 */
	public static boolean isPurchased(Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		return sndPref.getBoolean("isPurchased", false);
	}
	public static void appHasBeenBought(Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		sndPref.edit().putBoolean("isPurchased", true).commit();
	}
	public static void boughtCanceled(Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		sndPref.edit().putBoolean("isPurchased", false).commit();
	}
	
	public static boolean isgcAccepted(Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		return sndPref.getBoolean("gc", false);
	}
	/**
	 * Returns true only when an active network exists and reports itself connected. A
	 * NullPointerException here is treated as being offline.
	 */
	public static boolean connectedToInternet(Context context)
	{
        boolean connected = false;
		try
		{
	        ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if ( conMgr.getActiveNetworkInfo() != null
	                        && conMgr.getActiveNetworkInfo().isConnected() )
	                connected = true;
		}	
		catch(NullPointerException e) {
			connected = false;
		}
		
        return connected;
	}
	public static void gcAccept(Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sndPref.edit();
		editor.putBoolean("gc", true);
		editor.commit();
	}
	
	public static String readLastUsername(Context context)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		return sndPref.getString("username", "");
	}
	
	public static void storeLastUsername(Context context, String username)
	{
		SharedPreferences sndPref = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sndPref.edit();
		editor.putString("username", username);
		editor.commit();
	}
	
	/**
	 * Reads ro.serialno through android.os.SystemProperties by reflection. Any failure leaves the
	 * serial null, and the check then returns true.
	 */
	public static boolean securityCheck(Context context) {
		String serial = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class );
			serial = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
			// ignore
		}
 
		if (serial != null) {
			// verify serial with local value
			SharedPreferences pref = context.getSharedPreferences(
					"MyPrefsFile", Context.MODE_PRIVATE);
			String tmp = pref.getString("security", "");

			// A stored serial that differs from the current one fails the check. When nothing is
			// stored yet, the current serial is saved, so the first run always passes.
			if(!tmp.isEmpty() && !tmp.equals(serial))
				return false;
			
			if(tmp.isEmpty())
				pref.edit().putString("security", serial).commit();
			
		}
		
		return true;
	}
	

}
