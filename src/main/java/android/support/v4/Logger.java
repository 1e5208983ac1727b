/*
 * Thin wrapper over android.util.Log writing every message under one tag: a debug, b info, c
 * warning, d error.
 */
package android.support.v4;

import android.util.Log;

public class Logger {

    private static final String a = "Logger";

    public void a(String message) {
        Log.d(a, message);
    }

    public void b(String message) {
        Log.i(a, message);
    }

    public void c(String message) {
        Log.w(a, message);
    }

    public void d(String message) {
        Log.e(a, message);
    }
}
