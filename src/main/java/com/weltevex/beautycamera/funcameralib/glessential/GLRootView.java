/*
 * A GLSurfaceView that, after setViewSize, centers itself in a ConstraintLayout parent and
 * measures to the largest size within the parent's offer that keeps the given aspect ratio. Until
 * both sides are non-zero, it takes the offered size unchanged.
 */
package com.weltevex.beautycamera.funcameralib.glessential;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GLRootView extends GLSurfaceView {

    private int viewWidth;
    private int viewHeight;
    private double aspectRatio;

    public GLRootView(Context context) {
        super(context);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewSize(int width, int height) {
        // Zero passes this check: a zero height makes aspectRatio infinite or NaN, but onMeasure
        // uses the ratio only when both sides are non-zero.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        viewWidth = width;
        viewHeight = height;
        aspectRatio = (double) viewWidth / viewHeight;
        // Wrap-content with all four edges tied to the parent and both biases at 0.5 centers the
        // view; the margins are 8 pixels.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.horizontalBias = 0.5f;
        params.verticalBias = 0.5f;
        params.topMargin = 8;
        params.bottomMargin = 8;
        params.leftMargin = 8;
        params.rightMargin = 8;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(params);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Shrink one side so the measured size keeps the configured aspect ratio
        if (viewWidth != 0 && viewHeight != 0) {
            // With ratio 0.75 (3:4), a 1080x1920 offer gives 1080 < 1440, so height becomes 1440;
            // a 1080x1200 offer fails the test and width becomes 900.
            if ((double) width < aspectRatio * (double) height) {
                height = (int) (width / aspectRatio);
            } else {
                width = (int) (height * aspectRatio);
            }
        }

        setMeasuredDimension(width, height);
    }

}
