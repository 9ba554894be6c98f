// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), with only the
// members the app calls. Nothing is sent anywhere: log lines, custom keys and recorded exceptions
// go to the device log under the tag "Crashlytics", and the keys are kept for the process.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static FirebaseCrashlytics instance;

    private final Map<String, String> customKeys = new LinkedHashMap<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCustomKey(String key, boolean value) {
        synchronized (customKeys) {
            customKeys.put(key, String.valueOf(value));
        }
        Log.i(TAG, "key " + key + "=" + value);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal " + customKeysText(), throwable);
    }

    private String customKeysText() {
        synchronized (customKeys) {
            return customKeys.toString();
        }
    }
}
