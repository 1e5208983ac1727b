// Stand-in for Google Mobile Ads' AdView: no ad server is reachable here, so a load reports
// onAdFailedToLoad(ERROR_CODE_NO_FILL) unless a test has called AdRequest.setFillForTests(true); a
// filled banner is a plain grey placeholder of the ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Banner view. The load result is posted to the listener on the main looper; after destroy()
 * nothing more is reported.
 */
public class AdView extends View {
    private AdSize adSize = AdSize.BANNER;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean filled = AdRequest.fills();
        AdRequest.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (filled) {
                    float density = getResources().getDisplayMetrics().density;
                    setBackgroundColor(Color.LTGRAY);
                    setMinimumWidth((int) (adSize.widthDp * density));
                    setMinimumHeight((int) (adSize.heightDp * density));
                }
                if (listener == null) return;
                if (filled) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /**
     * Takes only the ad size, within what it is given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
