package com.drabelia.dockey;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings (SOUND, VIB, HELP, SHOW). Every Context, activity or application, reads and
 * writes the same store.
 */
public class GlobalPref {

	public static boolean readBoolean(Context context, String key, boolean value) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, value);
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
