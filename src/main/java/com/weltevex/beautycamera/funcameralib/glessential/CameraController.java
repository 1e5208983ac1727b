/*
 * Builds the camera preview pipeline on a GLRootView and turns touch input into camera actions.
 * CameraInput asks for frames through FrameListener, which calls requestRender because the view
 * draws only when dirty. Render size changes are posted to the UI thread, where they update the
 * renderer's size target and report the view's size to the SizeListener. A pinch zooms, a tap
 * focuses and then calls onTap, and a long press calls onLongPress; taps, long presses and
 * touch-up reports are skipped while a pinch is in progress. pause, resume and release forward to
 * the view and the renderer.
 */
package com.weltevex.beautycamera.funcameralib.glessential;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.v4.CameraInput;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Wires the GL view, renderer, CameraInput and touch gestures together. The context must be an
 * Activity.
 */
public class CameraController {

    private static final String TAG  = "CameraView";

    private GLRootView glView;
    private CameraRenderer renderer;
    private CameraInput camera;

    private ScaleGestureDetector scaleDetector;
    private Context context;

    private SizeListener sizeListener;
    private GestureListener gestureListener;

    public CameraController(Context context, GLRootView view) {
        this.glView = view;
        this.context = context;
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // This must come before setRenderer below, because GLSurfaceView rejects a client version
        // change once a renderer is set.
        glView.setEGLContextClientVersion(2);
        camera = new CameraInput();
        camera.setFrameListener(new FrameListener() {
            @Override
            public void onFrameRequested() {
                // With RENDERMODE_WHEN_DIRTY nothing is drawn unless it is requested, so each
                // frame request from the camera becomes one render pass.
                glView.requestRender();
            }
        });

        camera.setRenderSizeListener(new RenderSizeListener() {
            @Override
            public void onRenderSizeChanged(final int width, final int height) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        renderer.getSizeTarget().setRenderSize(width, height);
                        if(sizeListener != null) {
                            // This reports the view's own width and height, not the render size
                            // just received.
                            sizeListener.onSizeChanged(glView.getWidth(), glView.getHeight());
                        }
                    }
                });
            }
        });

        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // The factor is relative to the previous scale event, so subtracting 1 gives a
                // signed step: 1.05 becomes 0.05 (zoom in) and 0.95 becomes -0.05 (zoom out).
                camera.zoom(scaleFactor - 1);
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector track the rest of the gesture.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });

        // The size listener reads this field when it runs, so it must be set before the camera
        // reports a size.
        renderer = new CameraRenderer(context, camera);
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glView.setClickable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The API guard is needed because this method dates from Honeycomb; it keeps the EGL
            // context across onPause when the device allows it.
            glView.setPreserveEGLContextOnPause(true);
        }

        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event is fed to the detector first so that isInProgress reflects this event.
                scaleDetector.onTouchEvent(event);
                if (!scaleDetector.isInProgress() && gestureListener != null &&
                        event.getAction() == MotionEvent.ACTION_UP) {
                    gestureListener.onTouchUp(event);
                }
                // Single-pointer events return false so the view's own handling still fires the
                // click and long-click listeners; multi-pointer events are consumed and never
                // reach them.
                return event.getPointerCount() != 1;
            }
        });
        glView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scaleDetector.isInProgress()) {
                    return;
                }
                camera.focus();
                Log.d(TAG, "onClick: " + glView.getWidth() + " " + glView.getHeight());
                if (gestureListener != null) {
                    gestureListener.onTap();
                }
            }
        });

        glView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!scaleDetector.isInProgress()) {
                    Log.d(TAG, "onLongClick: ");
                    if (gestureListener != null) {
                        gestureListener.onLongPress();
                    }
                }
                // The long click is consumed even during a pinch, so no click follows on release.
                return true;
            }
        });
        camera.setRenderer(renderer);
    }

    public void pause() {
        glView.onPause();
        renderer.pause();
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public void resume() {
        glView.onResume();
        renderer.resume();
    }

    public void release() {
        // Only the renderer is released here; the view and camera are left alone.
        renderer.release();
    }

    public interface GestureListener {
        void onTouchUp(MotionEvent event);

        void onTap();

        void onLongPress();
    }

    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }


    public CameraInput getCamera() {
        return camera;
    }

    public CameraRenderer getRenderer() {
        return renderer;
    }

    public interface RenderSizeListener {
        void onRenderSizeChanged(int width, int height);
    }

    public interface FrameListener {
        void onFrameRequested();
    }
}
