package com.weltevex.beautycamera.ad;

import android.content.Context;

/**
 * The app's ad settings in the "all_data" preferences: the landing JSON, the install referrer and
 * the remaining ad counts. One instance per application.
 */
public class AdPrefs extends AdPreferences {
    private static final String KEY_JSON_CAMERA = "json_camera";
    private static final String KEY_REFERRER = "referrer";
    private static final int MISSING = -10;

    private static AdPrefs instance;
    private final Context appContext;

    private AdPrefs(Context appContext) {
        super(appContext);
        this.appContext = appContext;
    }

    /**
     * Built on the application context. A new one is made only when that context changes, as it
     * does between test runs.
     */
    public static synchronized AdPrefs getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) appContext = context;
        if (instance == null || instance.appContext != appContext) {
            instance = new AdPrefs(appContext);
        }
        return instance;
    }

    /**
     * Returns null when no landing JSON is stored.
     */
    public String getJsonCamera() {
        return getString(KEY_JSON_CAMERA);
    }

    public void setReferrer(String referrer) {
        putString(KEY_REFERRER, referrer);
    }

    /**
     * Returns the stored count, or def when none is stored.
     */
    public int getCountOrDefault(String key, int def) {
        int count = getIntOrSentinel(key);
        return count == MISSING ? def : count;
    }

    /**
     * Stores one less than getCountOrDefault(key, def).
     */
    public void decrementCount(String key, int def) {
        putInt(key, getCountOrDefault(key, def) - 1);
    }
}
