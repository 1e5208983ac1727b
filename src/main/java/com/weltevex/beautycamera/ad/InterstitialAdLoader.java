/*
 * Loads one interstitial from a primary network with a single fallback to the other, and reports
 * through an InterstitialListener which network's ad loaded, that loading failed, or that a shown
 * ad was closed. Loading starts in the constructor. show() prefers a loaded Facebook ad and
 * otherwise shows the AdMob one if it was created. Every listener call is null-checked, so the
 * listener is optional.
 */
package com.weltevex.beautycamera.ad;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAdLoader {
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private Context context;
    private InterstitialListener listener;
    private String facebookPlacementId;
    private String adMobUnitId;
    /**
     * -1 disables loading, 1 means AdMob first, and any other value means Facebook first.
     */
    private int type;

    public InterstitialAdLoader(Context context, InterstitialListener listener, String facebookId, String admId, int type) {
        this.context = context;
        this.listener = listener;
        this.facebookPlacementId = facebookId;
        this.adMobUnitId = admId;
        this.type = type;

        load();
    }

    /**
     * fallback is true only on the primary attempt. Trace with type 1 and an empty AdMob id:
     * loadAdMob(true) calls loadFacebook(false). If that also fails, onLoadFailed fires once,
     * because neither fallback-false path retries.
     */
    private void loadAdMob(final boolean fallback) {
        if (TextUtils.isEmpty(adMobUnitId) && fallback) {
            loadFacebook(false);
            return;
        }

        if (TextUtils.isEmpty(adMobUnitId)) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                // On a primary failure the listener hears nothing yet; failure is reported only
                // when this was already the fallback attempt.
                if (fallback) {
                    loadFacebook(false);
                    return;
                }

                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (listener != null) {
                    listener.onAdMobLoaded(adMobInterstitial);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adMobInterstitial.setAdUnitId(adMobUnitId);
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebook(final boolean fallback) {
        if (TextUtils.isEmpty(facebookPlacementId) && fallback) {
            loadAdMob(false);
            return;
        }

        if (TextUtils.isEmpty(facebookPlacementId)) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }

        facebookInterstitial = new InterstitialAd(context, facebookPlacementId);
        facebookInterstitial.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                if (listener != null) {
                    listener.onFacebookAdLoaded(facebookInterstitial);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Same rule as AdMob: fall back on the primary attempt, report failure on the
                // fallback attempt.
                if (fallback) {
                    loadAdMob(false);
                } else if (listener != null) {
                    listener.onLoadFailed();
                }
                super.onError(ad, adError);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);

                if (listener != null) {
                    // Dismissal maps to the same onClosed() as AdMob's onAdClosed(), so callers
                    // cannot tell which network closed.
                    listener.onClosed();
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
            }
        });
        facebookInterstitial.loadAd();
    }

    /**
     * Can be called again; each attempt builds new ad objects that replace the fields.
     */
    public void load() {
        if (type == -1) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        switch (type) {
            case 1:
                loadAdMob(true);
                break;
            default:
                loadFacebook(true);
        }
    }

    public void show() {
        // The Facebook ad wins only once it reports loaded; otherwise the AdMob object is used
        // when present.
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            try {
                facebookInterstitial.show();
            } catch (NullPointerException ignored) {
            }
        } else if (adMobInterstitial != null) {
            adMobInterstitial.show();
        }
    }

    /**
     * Releases only the Facebook interstitial.
     */
    public void destroy() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
    }
}
