/*
 * Saves and reads one boolean flag under a fixed key in the app's default shared preferences.
 */
package net.solvotia.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPreferences {
    private static String PREF_HIGH_QUALITY = "pref_high_quality";

    public static void setPrefHighQuality(Context mContext, boolean highQuality) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_HIGH_QUALITY, highQuality);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static boolean getPrefHighQuality(Context mContext) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Yields false until a value has been saved.
        return pref.getBoolean(PREF_HIGH_QUALITY, false);
    }
}
