/*
 * Reads and writes single string, long and boolean values in one private SharedPreferences file
 * named by PREFS_NAME. Each put commits synchronously and returns whether the write succeeded.
 * Each get falls back to a default when the key is absent.
 */
package cn.norrador.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    /**
     * The field is not final, so reassigning it moves every later call to a different file.
     */
    public static String PREFS_NAME = "Single";

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        return editor.commit();
    }
    public static String getString(Context context, String key) {
        // An absent key gives an empty string, so a stored empty string looks the same as no
        // value.
        return getString(context, key, "");
    }
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A key stored under another type makes SharedPreferences throw ClassCastException.
        return sharedPref.getString(key, defValue);
    }
    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong(Context context, String key) {
        // The default is -1, so a stored -1 cannot be told apart from an absent key.
        return getLong(context, key, -1L);
    }
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getLong(key, defValue);
    }
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // As with getLong, false is both the default and a value that can be stored.
        return getBoolean(context, key, false);
    }
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, defValue);
    }
}
