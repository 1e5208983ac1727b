// Stand-in for the Facebook Audience Network SDK's InterstitialAd: no ad server is reachable here,
// so a load reports "no fill" unless a test has called AdSettings.setFillForTests(true); showing a
// filled ad only reports it displayed and then dismissed.
package com.facebook.ads;

import android.content.Context;

/**
 * Full-screen ad. Results are posted to the listener on the main looper; after destroy() nothing
 * more is reported.
 */
public class InterstitialAd implements Ad {
    private AbstractAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final boolean filled = AdSettings.fills();
        post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (filled) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    /**
     * Returns false when no ad is loaded. A loaded ad is used up: it reports displayed, then
     * dismissed.
     */
    public boolean show() {
        if (!isAdLoaded()) return false;
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /**
     * Runs the callback on the main looper unless the ad is destroyed or has no listener by then.
     */
    private void post(final Runnable callback) {
        AdSettings.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) callback.run();
            }
        });
    }
}
