package com.weltevex.beautycamera.funcameralib.glessential;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.support.v4.BaseFilter;
import android.support.v4.CameraInput;
import android.support.v4.FilterFactory;
import android.support.v4.FilterType;
import android.support.v4.FullScreenQuad;
import android.support.v4.PassThroughProgram;
import android.support.v4.RendererFilter;
import android.support.v4.RendererInput;
import android.support.v4.TextureUtils;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws its input through its filter into a framebuffer at the render size (from getSizeTarget(),
 * else the input's), then stretches that over the surface.
 */
public class CameraRenderer implements GLSurfaceView.Renderer {

    private final Object lock = new Object();
    private final CameraInput camera;
    private final PassThroughProgram screenProgram;
    /** The target's row 0 is the image bottom, so it is drawn with t = 0 at the bottom. */
    private final FullScreenQuad screenQuad = new FullScreenQuad(true);
    private final TextureUtils.FrameBufferTexture target = new TextureUtils.FrameBufferTexture();
    private final float[] identity = new float[16];
    private final float[] texMatrix = new float[16];

    /** Swapped in for input and filter at the next draw. */
    private RendererInput nextInput;
    private RendererFilter nextFilter;
    private RendererInput input;
    private RendererFilter filter;
    /** The input set up in this context. */
    private RendererInput ready;
    /** The filter's form for the input, set up in this context, or null. */
    private BaseFilter stage;
    private int surfaceWidth;
    private int surfaceHeight;
    private int renderWidth;
    private int renderHeight;
    private int width;
    private int height;

    private final SizeTarget sizeTarget = new SizeTarget() {
        @Override
        public void a(int width, int height) {
            synchronized (lock) {
                renderWidth = width;
                renderHeight = height;
            }
        }
    };

    /** camera is null for photos. */
    public CameraRenderer(Context context, CameraInput camera) {
        this.camera = camera;
        this.screenProgram = new PassThroughProgram(context);
        Matrix.setIdentityM(identity, 0);
        Matrix.setIdentityM(texMatrix, 0);
        setFilter(FilterFactory.a(FilterType.NONE, context));
    }

    /** Takes the input over from the next draw, which frees the one it replaces. */
    public void setInput(RendererInput newInput) {
        synchronized (lock) {
            nextInput = newInput;
        }
    }

    /** Takes the filter over from the next draw, which frees the one it replaces. */
    public void setFilter(RendererFilter newFilter) {
        synchronized (lock) {
            nextFilter = newFilter;
        }
    }

    /** Takes the render size; any thread. */
    public SizeTarget getSizeTarget() {
        return sizeTarget;
    }

    /** Closes the camera until resume(). */
    public void pause() {
        if (camera != null) camera.h();
    }

    /** Opens the camera again. */
    public void resume() {
        if (camera != null) camera.i();
    }

    /** Frees the input, the camera, the filter and the GL objects. */
    public void release() {
        synchronized (lock) {
            if (camera != null && camera != input) camera.g();
            nextInput = null;
            nextFilter = null;
            swap();
            screenProgram.f();
            target.b();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        synchronized (lock) {
            // The old GL ids mean nothing in a new context.
            ready = null;
            stage = null;
            target.c();
            screenProgram.a();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        synchronized (lock) {
            boolean drawn = draw();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (!drawn) return;
            screenProgram.d();
            GLES20.glUniformMatrix4fv(screenProgram.c(), 1, false, identity, 0);
            TextureUtils.a(target.a(), GLES20.GL_TEXTURE0, screenProgram.b(), 0);
            screenQuad.b(screenProgram.h());
            screenQuad.a(screenProgram.g());
            screenQuad.c();
        }
    }

    /**
     * Draws the input through the filter and reads it back, the image top in row 0. GL thread
     * only; null with nothing to draw.
     */
    public Bitmap readBitmap() {
        synchronized (lock) {
            if (!draw()) return null;
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                    pixels);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixels);
            // GL's row 0 is the image bottom.
            android.graphics.Matrix flip = new android.graphics.Matrix();
            flip.setScale(1, -1);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
        }
    }

    /** Frees the input and filter being replaced. */
    private void swap() {
        if (input != null && input != nextInput) input.g();
        if (filter != null && filter != nextFilter) filter.h();
        input = nextInput;
        filter = nextFilter;
    }

    /** Draws the newest frame into the target, left bound; false with nothing to draw. */
    private boolean draw() {
        swap();
        if (input == null || filter == null) return false;
        if (ready != input) {
            input.a();
            ready = input;
        }
        boolean sized = renderWidth > 0 && renderHeight > 0;
        width = sized ? renderWidth : input.d();
        height = sized ? renderHeight : input.e();
        if (width <= 0 || height <= 0) return false;
        BaseFilter form = filter.a(input.c());
        if (form != stage) {
            stage = form;
            stage.a();
        }
        stage.b(width, height);
        input.a(texMatrix);
        filter.a(texMatrix);
        target.a(width, height);
        stage.a_(input.b());
        return true;
    }

    /** Takes the size the input is to be rendered at. */
    public interface SizeTarget {
        void a(int width, int height);
    }
}
