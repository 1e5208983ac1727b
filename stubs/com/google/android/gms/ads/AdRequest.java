// Stand-in for Google Mobile Ads' AdRequest: no ad server is reachable here, so loads report "no
// fill" (ERROR_CODE_NO_FILL) unless a test turns filling on with the one switch kept here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * An ad request. Also holds whether loads of this network fill, off by default; only tests turn it
 * on.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private static volatile boolean fillForTests;

    private AdRequest() {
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

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
