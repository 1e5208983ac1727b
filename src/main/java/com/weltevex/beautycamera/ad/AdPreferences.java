/*
 * Wraps one private SharedPreferences file with typed getters and setters for subclasses and the
 * package. Writes use apply(), which stores the value in memory at once and persists it
 * asynchronously.
 */
package com.weltevex.beautycamera.ad;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
    private SharedPreferences prefs;
    private String prefsName = "all_data";

    protected AdPreferences(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    protected String getString(String key) {
        return prefs.getString(key, null);
    }

    protected void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    protected void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    protected void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    protected void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    protected boolean getBoolean(String key) {
        // An absent key reads as true, not false.
        return prefs.getBoolean(key, true);
    }

    protected int getInt(String key) {
        // A missing key reads as 0, which cannot be told apart from a stored 0; getIntOrSentinel()
        // returns -10 for that case instead.
        return prefs.getInt(key, 0);
    }

    protected int getIntOrSentinel(String key) {
        return prefs.getInt(key, -10);
    }

    protected long getLong(String key) {
        return prefs.getLong(key, 0L);
    }
}
