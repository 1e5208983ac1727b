// Stand-in for the Facebook Audience Network SDK's AbstractAdListener: the listener type an
// interstitial takes, with empty bodies so subclasses may call super.
package com.facebook.ads;

/**
 * Ad callbacks plus the interstitial's displayed and dismissed events, all doing nothing.
 */
public abstract class AbstractAdListener implements AdListener {
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
