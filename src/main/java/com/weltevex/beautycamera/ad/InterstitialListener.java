package com.weltevex.beautycamera.ad;

import com.facebook.ads.InterstitialAd;

public abstract class InterstitialListener {
    public abstract void onClosed();

    /**
     * Both overloads share a name. This one receives the Facebook interstitial.
     */
    public abstract void onAdMobLoaded(InterstitialAd interstitial);

    public abstract void onAdMobLoaded(com.google.android.gms.ads.InterstitialAd interstitialAd);

    public abstract void onLoadFailed();

}
