/*
 * Reads the camera landing JSON stored through AdPrefs and parses it with Gson into a
 * LandingModel.
 */
package com.weltevex.beautycamera.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltevex.beautycamera.ad.model.LandingModel;

public class LandingLoader {

    public static String getLandingJson(Context context) {
        return AdPrefs.getInstance(context).getJsonCamera();
    }

    public static LandingModel getLandingModel(Context context) {
        String json = getLandingJson(context);
        // Null or empty JSON yields null without parsing; malformed JSON makes Gson throw.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return new Gson().fromJson(json, LandingModel.class);
    }
}
