/*
 * Reads and writes two settings in the app's default SharedPreferences under a key the caller
 * passes, such as the constants below: the search radius as an int and the distance unit as a
 * boolean.
 */
package com.meltevel.food.crush;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StorePreferenceValue {

	public static final String PREF_NAME = "store.preference.value";
	public static final int MODE = Context.MODE_PRIVATE;

	public static final String RADIUS_SEARCH_KEY = "RADIUS_SEARCH";

	public static final String DISTANCE_UNIT_KEY = "DISTANCE_UNIT";

	public static void setSearchRadius(String key, int value, Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		// commit writes synchronously before returning, so a get right after sees the new value.
		editor.commit();
	}

	public static void setIsDistanceInMile(String key, boolean value, Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static int getSearchRadius(String key, Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A key never set reads as a radius of 50.
		return preferences.getInt(key, 50);
	}

	public static boolean getIsDistanceInMile(String key, Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A key never set reads as false.
		return preferences.getBoolean(key, false);
	}

}
