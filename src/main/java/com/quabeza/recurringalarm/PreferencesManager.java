/*
 * Keeps the app's settings and alarm state as typed key–value pairs in the default
 * SharedPreferences, with one persist and one retrieve overload per supported type plus remove.
 * Every call looks up the preferences again through App.getContext(), so App.onCreate must already
 * have run.
 */
package com.quabeza.recurringalarm;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores the app's settings and alarm state in the default SharedPreferences.
 */
public class PreferencesManager {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    /**
     * apply() writes to disk in the background, but the new value is readable through retrieve as
     * soon as this returns.
     */
    public static void persist(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void persist(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void persist(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void persist(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent; reading a key stored as another type throws
     * ClassCastException.
     */
    public static int retrieve(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static long retrieve(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static boolean retrieve(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static String retrieve(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
