/*
 * Checks two GL pieces without a real GL context. BitmapRenderer runs through its create, change
 * and draw callbacks on an 8x6 bitmap for every FilterType. GLRootView's measuring keeps the
 * aspect ratio set by setViewSize.
 */
package com.weltevex.beautycamera.funcameralib.glessential;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.FilterType;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GlRenderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void bitmapRendererDrawsEveryFilter() {
        for (FilterType t : FilterType.values()) {
            BitmapRenderer r = new BitmapRenderer(ctx, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), t);
            r.onSurfaceCreated(null, null);
            r.onSurfaceChanged(null, 8, 6);
            r.onDrawFrame(null);
        }
        // Any log entry under the "Logger" tag from any filter fails this test.
        assertEquals("[]", ShadowLog.getLogsForTag("Logger").toString());
    }

    @Test
    public void rootViewKeepsRatio() {
        GLRootView v = new GLRootView(ctx);
        // With exactly 1000 on both sides, a 2:1 size fills the width and halves the height; 1:2
        // does the reverse.
        int s = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY);
        v.setViewSize(200, 100);
        v.measure(s, s);
        assertEquals("1000x500", v.getMeasuredWidth() + "x" + v.getMeasuredHeight());
        v.setViewSize(100, 200);
        v.measure(s, s);
        assertEquals("500x1000", v.getMeasuredWidth() + "x" + v.getMeasuredHeight());
    }
}
