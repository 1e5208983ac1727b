// Stand-in for Google Mobile Ads' InterstitialAd: no ad server is reachable here, so a load reports
// onAdFailedToLoad(ERROR_CODE_NO_FILL) unless a test has called AdRequest.setFillForTests(true);
// showing a filled ad only reports it opened and then closed.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad. Results are posted to the listener on the main looper.
 */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        final boolean filled = AdRequest.fills();
        AdRequest.post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (listener == null) return;
                if (filled) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Does nothing when no ad is loaded. A loaded ad is used up: it reports opened, then closed.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdRequest.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdOpened();
            }
        });
        AdRequest.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
