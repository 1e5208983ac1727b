// Stand-in for the Facebook Audience Network SDK's AdView: no ad server is reachable here, so a
// load reports "no fill" unless a test has called AdSettings.setFillForTests(true); a filled banner
// is a plain grey placeholder of the size's height.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Banner view. The load result is posted to the listener on the main looper; after destroy()
 * nothing more is reported.
 */
public class AdView extends View implements Ad {
    private final AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final boolean filled = AdSettings.fills();
        AdSettings.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (filled) {
                    setBackgroundColor(Color.LTGRAY);
                    setMinimumHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
                }
                if (listener == null) return;
                if (filled) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /**
     * Fills the width it is given and takes only its minimum height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
