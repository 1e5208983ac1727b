// Stand-in for the Facebook Audience Network SDK's AdSettings: no ad server is reachable here, so
// loads report "no fill" unless a test turns filling on with the one switch kept here.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds whether loads of this network fill. It is off by default; only tests turn it on.
 */
public final class AdSettings {
    private static volatile boolean fillForTests;

    private AdSettings() {
    }

    /**
     * For tests only: makes every later load of this network fill (true) or report no fill
     * (false, the default).
     */
    public static void setFillForTests(boolean fill) {
        fillForTests = fill;
    }

    static boolean fills() {
        return fillForTests;
    }

    /**
     * Runs the callback on the main looper.
     */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
