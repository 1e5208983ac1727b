/*
 * Banner container that loads one ad from a primary network and, on failure, tries the other
 * network once. Whichever banner loads replaces all existing children. Each loader takes a
 * fallback flag that is true on the first attempt and false on the fallback, so failures never
 * bounce back and forth. Both ad views are destroyed and the children removed when the container
 * leaves the window.
 */
package com.weltevex.beautycamera.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.nut.selfie.camera.R;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.weltevex.beautycamera.ad.model.LandingModel;

@SuppressLint("ViewConstructor")
public class BannerAdView extends FrameLayout {
    private String adMobUnitId;
    private String facebookPlacementId;
    private com.google.android.gms.ads.AdView adMobAdView;
    private com.facebook.ads.AdView facebookAdView;
    private Context context;
    /**
     * 0 selects Facebook's BANNER_HEIGHT_50 and any other value BANNER_HEIGHT_90; AdMob always
     * uses its BANNER size.
     */
    private int sizeType;
    private LandingModel landingModel;

    /**
     * XML constructor: reads both ids and bannerType from the BannerView styleable and starts
     * loading at once. Without attributes, nothing loads.
     */
    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        if (attrs == null) return;
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        adMobUnitId = ta.getString(R.styleable.BannerView_admobUnitId);
        // The default 0 makes bannerType mean Facebook first, at height 50.
        sizeType = ta.getInt(R.styleable.BannerView_bannerType, 0);
        facebookPlacementId = ta.getString(R.styleable.BannerView_facebookPlacementId);
        ta.recycle();
        loadAdForType(sizeType);
    }

    /**
     * The flag-string constructors only store the context and load nothing.
     */
    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, String dflag) {
        super(context, attrs);

        this.context = context;
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, String dflag) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    public BannerAdView(@NonNull Context context, String facebookId, String admId, int type) {
        super(context);

        // With type -1 the view stays empty and not even the context is stored.
        if (type == -1) {
            return;
        }
        // sizeType is inverted from type. Type 0 tries Facebook first with sizeType 1, so the 90
        // banner. Type 1 tries AdMob first with sizeType 0, so a Facebook fallback uses the 50
        // banner. Any other type tries Facebook first at height 50.
        sizeType = type == 0 ? 1 : 0;
        this.context = context;
        this.landingModel = LandingLoader.getLandingModel(this.context);

        this.adMobUnitId = admId;
        this.facebookPlacementId = facebookId;

        loadAdForType(type);
    }

    private void clearViews() {
        removeAllViews();
    }

    private void loadAdForType(int type) {
        switch (type) {
            case 1:
                loadAdMobAd(true);
                break;
            default:
                loadFacebookAd(true);
        }
    }

    private void loadFacebookAd(final boolean fallback) {
        // An empty id counts as a failure: on the first attempt it passes straight to AdMob, and
        // on the fallback attempt nothing is shown.
        if (TextUtils.isEmpty(facebookPlacementId)) {
            if (fallback) loadAdMobAd(false);
            return;
        }
        AdSize adSize = sizeType == 0 ? AdSize.BANNER_HEIGHT_50 : AdSize.BANNER_HEIGHT_90;
        facebookAdView = new com.facebook.ads.AdView(context, facebookPlacementId, adSize);
        facebookAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad arg0, AdError ad) {
                // Only a first attempt falls back, so a failed fallback does not retry.
                if (fallback) loadAdMobAd(false);
            }

            @Override
            public void onAdLoaded(Ad arg0) {
                // Clears any earlier child so that only the loaded banner is shown.
                removeAllViews();
                addView(facebookAdView);
            }

            @Override
            public void onAdClicked(Ad arg0) {

            }

            @Override
            public void onLoggingImpression(Ad arg0) {

            }
        });
        facebookAdView.loadAd();
    }

    private void loadAdMobAd(final boolean fallback) {
        // Mirrors loadFacebookAd(): an empty id hands over to Facebook only when this is the first
        // attempt.
        if (TextUtils.isEmpty(adMobUnitId)) {
            if (fallback) {
                loadFacebookAd(false);
            }
            return;
        }
        adMobAdView = new com.google.android.gms.ads.AdView(context);
        adMobAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adMobAdView.setAdUnitId(adMobUnitId);
        adMobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Only a first attempt falls back, so a failing Facebook fallback never comes back
                // here.
                if (fallback) loadFacebookAd(false);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                removeAllViews();
                addView(adMobAdView);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        adMobAdView.loadAd(adRequest);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Either view can be null if its network was never tried or its id was empty.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (adMobAdView != null) {
            adMobAdView.destroy();
        }
        clearViews();
    }
}
