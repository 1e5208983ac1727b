// Stand-in for Google Mobile Ads' AdListener: the callbacks the app overrides, with empty bodies so
// subclasses may call super.
package com.google.android.gms.ads;

/**
 * Load results and events of an ad, all doing nothing. Every call comes on the main thread.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
