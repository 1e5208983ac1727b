/*
 * Shows one Bitmap through a filter as a GLSurfaceView renderer. The constructor only builds the
 * filter and texture objects, and all GL work waits for the GL thread. There, onSurfaceCreated
 * initializes the filter and passes the bitmap to the texture, onSurfaceChanged sets the viewport
 * and filter size to the surface, and each onDrawFrame draws the texture's result through the
 * filter.
 */
package com.weltevex.beautycamera.funcameralib.glessential;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.support.v4.BaseFilter;
import android.support.v4.BitmapTexture;
import android.support.v4.FilterFactory;
import android.support.v4.FilterType;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one Bitmap through a filter built from FilterType.
 */
public class BitmapRenderer implements GLSurfaceView.Renderer {

    private BaseFilter filter;
    private BitmapTexture texture;
    private Bitmap bitmap;

    public BitmapRenderer(Context context, Bitmap bitmap, FilterType filterParam) {
        filter = FilterFactory.create(filterParam, context).forInput(false);
        texture = new BitmapTexture();
        this.bitmap = bitmap;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {

        filter.draw(texture.a());

    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        filter.setSize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // This needs a current GL context, so it runs here rather than in the constructor.
        filter.init();
        texture.a(bitmap);
    }
}
