// Stand-in for the Facebook Audience Network SDK's AdError: no ad server is reachable here, so the
// only error a load reports is "no fill".
package com.facebook.ads;

/**
 * Why a load failed; NO_FILL is the only one.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
