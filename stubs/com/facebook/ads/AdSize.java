// Stand-in for the Facebook Audience Network SDK's AdSize: the banner heights the app uses.
package com.facebook.ads;

/**
 * A banner size: full width, with a height in dp.
 */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
