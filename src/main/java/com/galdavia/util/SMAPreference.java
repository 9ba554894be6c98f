/*
 * Holds one static SharedPreferences handle that init opens and every other method uses, so any
 * call before init fails with a NullPointerException. Every write goes through setInPref or clear
 * and uses commit, which writes synchronously on the calling thread. String lists are stored as
 * one string joined by LIST_SEPARATOR.
 */
package com.galdavia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static wrapper around the user's SharedPreferences file (PREF_FILE_NAME), which logout clears.
 * The type of the default value picks how a key is read; init must run first.
 */
public class SMAPreference implements IPreferenceConstants {

    /**
     * An item containing this character comes back split into several items.
     */
    private static final String LIST_SEPARATOR = "\u001f";

    private static SharedPreferences sharedpreferences;

    public static void init(Context context) {
        sharedpreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getFromPref(String key, T defValue) {
        Object value;
        if (defValue instanceof Boolean) {
            value = sharedpreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            value = sharedpreferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Integer) {
            value = sharedpreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Float) {
            value = sharedpreferences.getFloat(key, (Float) defValue);
        } else {
            value = sharedpreferences.getString(key, (String) defValue);
        }
        return (T) value;
    }

    public static void setInPref(String key, Object value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString; null goes through putString, which removes
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    public static void setListInPreferences(String key, List<String> list) {
        setInPref(key, android.text.TextUtils.join(LIST_SEPARATOR, list));
    }

    public static ArrayList<String> getListFromPreferences(String key) {
        String joined = sharedpreferences.getString(key, "");
        ArrayList<String> list = new ArrayList<>();
        if (!joined.isEmpty()) {
            // split drops trailing empty items: a saved list of "a" and "" reads back as just "a",
            // and a list holding only "" reads back empty.
            list.addAll(Arrays.asList(joined.split(LIST_SEPARATOR)));
        }
        return list;
    }

    /** Forgets everything stored for the signed-in user. */
    public static void clearUserData() {
        // Removes every key in the file, whatever stored it.
        sharedpreferences.edit().clear().commit();
    }
}
