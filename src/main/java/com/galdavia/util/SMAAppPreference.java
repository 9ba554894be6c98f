/*
 * Static wrapper over one private SharedPreferences file named by SMA_PREF_APP_FILE_NAME. init
 * must run first, since it stores the handle in the static field that every other method reads,
 * except clear and the three overloads that take a SharedPreferences argument; called before init,
 * the others throw NullPointerException. Each write uses commit, which writes to disk
 * synchronously and blocks the calling thread.
 */
package com.galdavia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

public class SMAAppPreference implements IPreferenceConstants {

    /**
     * Shared by every caller in the process; it holds whatever file was opened by the last call to
     * init.
     */
    private static SharedPreferences sharedpreferences;

    private static SharedPreferences getAppSharedPreference(Context context) {
        // The assignment and the return happen in one step, so calling init again simply replaces
        // the handle.
        return sharedpreferences = context.getSharedPreferences(SMA_PREF_APP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        getAppSharedPreference(context);
    }


    public static String getFromPref(String key, String defValue) {
        return sharedpreferences.getString(key, defValue);
    }

    public static int getIntFromPref(String key, int defValue) {
        return sharedpreferences.getInt(key, defValue);
    }


    /**
     * This overload writes to the given preferences, not to the stored handle, so it works without
     * init.
     */
    public static void setInPref(SharedPreferences pref, String key, String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * It has the same effect as setBooleanInPref.
     */
    public static void setInPref(String key, boolean value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanFromPref(String key, Boolean defValue) {
        return sharedpreferences.getBoolean(key, defValue);
    }

    public static void setBooleanInPref(String key, Boolean value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setInPref(String key, String value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setIntegerInPref(SharedPreferences pref, String key, int value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    public static void setInPref(SharedPreferences pref, String key, long value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();

    }

    public static void setAuthToken(String key, String token) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, token);
        editor.commit();
    }

    public static String getAuthToken(String key) {
        // A missing key gives an empty string, never null.
        String token = sharedpreferences.getString(key, "");
        return token;
    }

    public static void setInPref(String key, float value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putFloat(key, value);
        editor.commit();

    }

    public static void setInPref(String key, long value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setInPref(String key, int value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static float getFloatFromPref(String key, float value) {
        return sharedpreferences.getFloat(key, value);
    }

    public static long getLongFromPref(String key, long value) {
        return sharedpreferences.getLong(key, value);
    }

    public static void removeFromPref(String key) {
        // Removing a key that is absent does nothing.
        sharedpreferences.edit().remove(key).commit();
    }

    public static void clear() {

        // Of all the methods that use the stored handle, only this one checks it for null; before
        // init it does nothing.
        if (sharedpreferences != null) {
            sharedpreferences.edit().clear().commit();
        }
    }

    public static HashSet<String> getLoginList(Context context) {

        return getSetFromPreferences(SMAAppPreference.PREF_RECENT_EMAIL_ID_SET);
    }

    public static void saveLoginList(Context context, HashSet<String> emailList) {

        setSetInPreferences(PREF_RECENT_EMAIL_ID_SET, emailList);

    }

    public static HashSet<String> getSetFromPreferences(String key)
    {
        // When the key is absent the new empty HashSet is returned, so a missing key never gives
        // null.
        HashSet<String> set = (HashSet) sharedpreferences.getStringSet(key, new HashSet<String>());
        return set;
    }

    // Store HashSet in SharedPreferences
    public static void setSetInPreferences(String key, HashSet<String> set) {
        SharedPreferences.Editor edit = sharedpreferences.edit();
        // Replaces any set already stored under the key.
        edit.putStringSet(key, set);
        edit.commit();
    }

}
