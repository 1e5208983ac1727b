/*
 * Unregisters a broadcast receiver and swallows any exception, such as the one for a receiver that
 * was never registered.
 */
package com.weltevex.beautycamera.ad;

import android.content.BroadcastReceiver;
import android.content.Context;

public class ReceiverUtils {

    private ReceiverUtils() {
    }

    public static void unregisterSafely(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
