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
        public void setRenderSize(int width, int height) {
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
        setFilter(FilterFactory.create(FilterType.NONE, context));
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
        if (camera != null) camera.pause();
    }

    /** Opens the camera again. */
    public void resume() {
        if (camera != null) camera.resume();
    }

    /** Frees the input, the camera, the filter and the GL objects. */
    public void release() {
        synchronized (lock) {
            if (camera != null && camera != input) camera.release();
            nextInput = null;
            nextFilter = null;
            swap();
            screenProgram.f();
            target.release();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        synchronized (lock) {
            // The old GL ids mean nothing in a new context.
            ready = null;
            stage = null;
            target.reset();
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
            TextureUtils.bindTexture(target.getTextureId(), GLES20.GL_TEXTURE0, screenProgram.b(),
                    0);
            screenQuad.bindTextureCoords(screenProgram.h());
            screenQuad.bindPositions(screenProgram.g());
            screenQuad.draw();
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
        if (input != null && input != nextInput) input.release();
        if (filter != null && filter != nextFilter) filter.release();
        input = nextInput;
        filter = nextFilter;
    }

    /** Draws the newest frame into the target, left bound; false with nothing to draw. */
    private boolean draw() {
        swap();
        if (input == null || filter == null) return false;
        if (ready != input) {
            input.init();
            ready = input;
        }
        boolean sized = renderWidth > 0 && renderHeight > 0;
        width = sized ? renderWidth : input.getWidth();
        height = sized ? renderHeight : input.getHeight();
        if (width <= 0 || height <= 0) return false;
        BaseFilter form = filter.forInput(input.isOes());
        if (form != stage) {
            stage = form;
            stage.init();
        }
        stage.setSize(width, height);
        input.updateTexMatrix(texMatrix);
        filter.setTexMatrix(texMatrix);
        target.bind(width, height);
        stage.draw(input.getTextureId());
        return true;
    }

    /** Takes the size the input is to be rendered at. */
    public interface SizeTarget {
        void setRenderSize(int width, int height);
    }
}
