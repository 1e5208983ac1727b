/*
 * Reads the referrer extra from a broadcast and stores "google" in AdPrefs when the extra is
 * missing, empty, or contains google-play in any case. Any other referrer leaves the stored value
 * unchanged.
 */
package com.weltevex.beautycamera.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ReferrerReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");

        if (TextUtils.isEmpty(referrer) || referrer.toLowerCase().contains("google-play")) {
            AdPrefs.getInstance(context).setReferrer("google");
        }
    }
}
