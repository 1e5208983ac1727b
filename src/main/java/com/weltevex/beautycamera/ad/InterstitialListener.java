/*
 * Callbacks from InterstitialAdLoader: a loaded method naming the network, onLoadFailed once both
 * attempts fail, and onClosed when a shown ad is dismissed.
 */
package com.weltevex.beautycamera.ad;

import com.facebook.ads.InterstitialAd;

public abstract class InterstitialListener {
    public abstract void onClosed();

    /**
     * Receives the Facebook interstitial.
     */
    public abstract void onFacebookAdLoaded(InterstitialAd interstitial);

    public abstract void onAdMobLoaded(com.google.android.gms.ads.InterstitialAd interstitialAd);

    public abstract void onLoadFailed();

}
