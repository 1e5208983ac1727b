// Stand-in for the Facebook Audience Network SDK's Ad: the ad service is not rebuilt here; this
// keeps only the members the app calls.
package com.facebook.ads;

/**
 * An ad that can be loaded and destroyed.
 */
public interface Ad {
    void loadAd();

    void destroy();
}
