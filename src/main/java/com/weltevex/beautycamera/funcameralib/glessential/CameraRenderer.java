package com.weltevex.beautycamera.funcameralib.glessential;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.support.v4.md;
import android.support.v4.mz;
import android.support.v4.rr;
import android.support.v4.rt;
import android.support.v4.sd;
import android.support.v4.se;
import android.support.v4.sn;
import android.support.v4.sv;
import android.support.v4.ul;
import android.support.v4.uq;
import android.support.v4.vn;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws its input through its filter into a framebuffer at the render size, then stretches that
 * over the surface. The render size is the one given to getSizeTarget(), else the input's own
 * size. Inputs and filters handed over from any thread take effect at the next draw on the GL
 * thread, where the ones they replace are freed.
 */
public class CameraRenderer implements GLSurfaceView.Renderer {

    private static final sd LOG = se.a();

    /** Guards the input, the filter and the GL state below. */
    private final Object lock = new Object();
    /** Guards the render size only, so it can be set while a frame is being drawn. */
    private final Object sizeLock = new Object();

    private final md camera;
    private final uq screenProgram;
    /** The target's row 0 is the image bottom, so it is drawn with t = 0 at the bottom. */
    private final ul screenQuad = new ul(true);
    private final vn.a target = new vn.a();
    private final float[] identity = new float[16];
    private final float[] texMatrix = new float[16];

    private sn input;
    private boolean inputReady;
    private sn pendingInput;
    private boolean inputPending;

    private sv filter;
    private sv pendingFilter;
    private boolean filterPending;
    /** The filter's form for the current input, set up in this GL context when stageReady. */
    private mz stage;
    private boolean stageReady;
    private int stageWidth;
    private int stageHeight;

    private boolean screenReady;
    private int surfaceWidth;
    private int surfaceHeight;

    private int renderWidth;
    private int renderHeight;

    private boolean released;

    private final SizeTarget sizeTarget = new SizeTarget() {
        @Override
        public void a(int width, int height) {
            synchronized (sizeLock) {
                renderWidth = width;
                renderHeight = height;
            }
        }
    };

    /**
     * camera may be null (a renderer for photos); pause, resume and release reach it.
     */
    public CameraRenderer(Context context, md camera) {
        this.camera = camera;
        this.screenProgram = new uq(context);
        Matrix.setIdentityM(identity, 0);
        Matrix.setIdentityM(texMatrix, 0);
        // Draws unfiltered until a filter is set.
        setFilter(rr.a(rt.NONE, context));
    }

    /** Takes the input over; the one it replaces is freed. */
    public void setInput(sn newInput) {
        synchronized (lock) {
            if (released) {
                if (newInput != null) {
                    newInput.g();
                }
                return;
            }
            if (inputPending && pendingInput != null && pendingInput != newInput
                    && pendingInput != input) {
                pendingInput.g();
            }
            pendingInput = newInput;
            inputPending = true;
        }
    }

    /** Takes the filter over; the one it replaces is freed. */
    public void setFilter(sv newFilter) {
        synchronized (lock) {
            if (released) {
                if (newFilter != null) {
                    newFilter.h();
                }
                return;
            }
            if (filterPending && pendingFilter != null && pendingFilter != newFilter
                    && pendingFilter != filter) {
                pendingFilter.h();
            }
            pendingFilter = newFilter;
            filterPending = true;
        }
    }

    /** Takes the render size; any thread. */
    public SizeTarget getSizeTarget() {
        return sizeTarget;
    }

    /** Closes the camera until resume(). */
    public void pause() {
        if (camera != null) {
            camera.h();
        }
    }

    /** Opens the camera again. */
    public void resume() {
        if (camera != null) {
            camera.i();
        }
    }

    /**
     * Frees the input (closing the camera), the filter and the GL objects; later inputs and
     * filters are freed at once and nothing is drawn any more.
     */
    public void release() {
        synchronized (lock) {
            if (released) {
                return;
            }
            released = true;
            if (pendingInput != null && pendingInput != input) {
                pendingInput.g();
            }
            if (input != null) {
                input.g();
            }
            if (camera != null && camera != input && camera != pendingInput) {
                camera.g();
            }
            if (pendingFilter != null && pendingFilter != filter) {
                pendingFilter.h();
            }
            if (filter != null) {
                filter.h();
            }
            input = null;
            pendingInput = null;
            filter = null;
            pendingFilter = null;
            stage = null;
            if (screenReady) {
                screenProgram.f();
                screenReady = false;
            }
            target.b();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        synchronized (lock) {
            // A new context: every GL object is made again, the old ids mean nothing now.
            inputReady = false;
            stageReady = false;
            screenReady = false;
            target.c();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        synchronized (lock) {
            surfaceWidth = width;
            surfaceHeight = height;
        }
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        synchronized (lock) {
            boolean drawn = renderToTarget();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (!drawn) {
                return;
            }
            if (!screenReady) {
                screenProgram.a();
                screenReady = true;
            }
            screenProgram.d();
            GLES20.glUniformMatrix4fv(screenProgram.c(), 1, false, identity, 0);
            vn.a(target.a(), GLES20.GL_TEXTURE0, screenProgram.b(), 0);
            screenQuad.b(screenProgram.h());
            screenQuad.a(screenProgram.g());
            screenQuad.c();
        }
    }

    /**
     * Draws the input through the filter at the render size and reads it back, the image top in
     * the bitmap's first row. GL thread only. Null without an input and filter, without a size, or
     * on a failure.
     */
    public Bitmap readBitmap() {
        synchronized (lock) {
            try {
                if (!renderToTarget()) {
                    return null;
                }
                int width = stageWidth;
                int height = stageHeight;
                int rowBytes = width * 4;
                ByteBuffer pixels = ByteBuffer.allocateDirect(rowBytes * height)
                        .order(ByteOrder.nativeOrder());
                int previous = target.a(width, height);
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                        pixels);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous);

                // GL's row 0 is the image bottom: swap rows top for bottom.
                byte[] upper = new byte[rowBytes];
                byte[] lower = new byte[rowBytes];
                for (int y = 0; y < height / 2; y++) {
                    int upperAt = y * rowBytes;
                    int lowerAt = (height - 1 - y) * rowBytes;
                    ((Buffer) pixels).position(upperAt);
                    pixels.get(upper);
                    ((Buffer) pixels).position(lowerAt);
                    pixels.get(lower);
                    ((Buffer) pixels).position(upperAt);
                    pixels.put(lower);
                    ((Buffer) pixels).position(lowerAt);
                    pixels.put(upper);
                }
                ((Buffer) pixels).rewind();

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(pixels);
                return bitmap;
            } catch (RuntimeException | OutOfMemoryError e) {
                LOG.d("readBitmap failed: " + e);
                return null;
            }
        }
    }

    /**
     * Takes what was handed over, sets up what this context lacks, latches the newest frame and
     * draws it through the filter into the target. False when there is nothing to draw.
     */
    private boolean renderToTarget() {
        applyPending();
        if (released || input == null || filter == null) {
            return false;
        }
        if (!inputReady) {
            input.a();
            inputReady = true;
        }
        int width;
        int height;
        synchronized (sizeLock) {
            width = renderWidth;
            height = renderHeight;
        }
        if (width <= 0 || height <= 0) {
            width = input.d();
            height = input.e();
        }
        if (width <= 0 || height <= 0) {
            return false;
        }

        mz next = filter.a(input.c());
        if (next != stage || !stageReady) {
            stage = next;
            stage.a();
            stageReady = true;
            stageWidth = 0;
            stageHeight = 0;
        }
        if (width != stageWidth || height != stageHeight) {
            stage.b(width, height);
            stageWidth = width;
            stageHeight = height;
        }

        input.a(texMatrix);
        filter.a(texMatrix);
        int previous = target.a(width, height);
        stage.a_(input.b());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous);
        return true;
    }

    private void applyPending() {
        if (inputPending) {
            inputPending = false;
            if (pendingInput != input) {
                if (input != null) {
                    input.g();
                }
                input = pendingInput;
                inputReady = false;
            }
            pendingInput = null;
        }
        if (filterPending) {
            filterPending = false;
            if (pendingFilter != filter) {
                if (filter != null) {
                    filter.h();
                }
                filter = pendingFilter;
                stage = null;
                stageReady = false;
            }
            pendingFilter = null;
        }
    }

    /**
     * Takes the size the input is to be rendered at.
     */
    public interface SizeTarget {
        void a(int width, int height);
    }
}
