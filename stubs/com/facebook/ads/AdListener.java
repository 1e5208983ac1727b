// Stand-in for the Facebook Audience Network SDK's AdListener: the callbacks the app implements.
package com.facebook.ads;

/**
 * Load results and events of an ad. Every call comes on the main thread.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
