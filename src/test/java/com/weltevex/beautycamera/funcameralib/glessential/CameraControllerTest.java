/*
 * Runs CameraController against Robolectric's camera shadow, using a GLRootView whose
 * requestRender only counts calls, and drives the renderer's GL callbacks by hand with null GL
 * objects. The main test follows the preview from opening through a frame-available render,
 * tap-to-focus, the tap and long-press callbacks, pinch zoom, pause, resume and release. The other
 * test checks that with no camera registered nothing is read, yet taps are still reported.
 */
package com.weltevex.beautycamera.funcameralib.glessential;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {
    private final List<String> got = new ArrayList<>();
    private int renders;
    private GLRootView v;
    private CameraController cc;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a back camera with orientation 90 only when back is true. Then calls the
     * renderer's surface callbacks in the order GL would, with a 320x470 surface, and idles so
     * posted size callbacks arrive.
     */
    private CameraRenderer open(boolean back) {
        if (back) {
            Camera.CameraInfo i = new Camera.CameraInfo();
            i.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            i.orientation = 90;
            ShadowCamera.addCameraInfo(0, i);
        }
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        v = new GLRootView(a) {
            // Counts render requests instead of rendering, so the test can see when a new camera
            // frame triggers one.
            @Override public void requestRender() { renders++; }
        };
        a.setContentView(v);
        idle();
        cc = new CameraController(a, v);
        cc.setSizeListener((w, h) -> got.add(w + "x" + h));
        cc.setGestureListener(new CameraController.GestureListener() {
            @Override public void onTouchUp(MotionEvent e) { got.add("up"); }
            @Override public void onTap() { got.add("tap"); }
            @Override public void onLongPress() { got.add("long"); }
        });
        CameraRenderer r = cc.getRenderer();
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 320, 470);
        r.onDrawFrame(null);
        idle();
        return r;
    }

    /**
     * Builds a MotionEvent with one pointer per x,y pair, with ids counting up from 0, and sends
     * it through the view's dispatch so its touch listeners see it.
     */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private Camera cam() {
        // Reads the private "camera" field of the controller's camera object by reflection. resume
        // opens a new camera, so call this again afterwards.
        return getField(cc.getCamera(), "camera");
    }

    @Test
    public void cameraFeedsRendererAndGesturesDriveIt() {
        CameraRenderer r = open(true);
        String size = v.getWidth() + "x" + v.getHeight();
        assertEquals("[" + size + "]", got.toString());
        Bitmap b = r.readBitmap();
        assertEquals(480, b.getWidth());
        assertEquals(640, b.getHeight());

        // Calls SurfaceTexture's static native callback by reflection to simulate a frame
        // arriving. After idle, exactly one render request has been counted.
        SurfaceTexture st = getField(cc.getCamera(), "surfaceTexture");
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ClassParameter.from(WeakReference.class, new WeakReference<>(st)));
        idle();
        assertEquals(1, renders);

        Camera c = cam();
        // A down and an up at the same point request autofocus and report "up" and then "tap".
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        idle();
        assertTrue(shadowOf(c).hasRequestedAutoFocus());
        v.performLongClick();
        assertEquals("[" + size + ", up, tap, long]", got.toString());

        Camera.Parameters p = c.getParameters();
        // Zoom is enabled with a maximum of 10 before the pinch.
        p.set("zoom-supported", "true");
        p.set("max-zoom", 10);
        touch(MotionEvent.ACTION_DOWN, 400, 400);
        // A second pointer goes down at index 1, shifted into the action. The pointers then spread
        // from 300 apart on each axis to 400 and then 500, which leaves the zoom at 2.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 400, 400, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 400, 400, 0, 0);
        touch(MotionEvent.ACTION_MOVE, 400, 400, -100, -100);
        assertEquals(2, c.getParameters().getZoom());

        // pause releases the camera. resume opens a new one and reports the view size again.
        cc.pause();
        assertTrue(shadowOf(c).isReleased());
        cc.resume();
        idle();
        assertEquals(size, got.get(got.size() - 1));
        c = cam();
        assertFalse(shadowOf(c).isReleased());
        cc.release();
        assertTrue(shadowOf(c).isReleased());
        // After release, readBitmap returns null.
        assertNull(r.readBitmap());
    }

    @Test
    public void noCameraOpensNothing() {
        // With no camera info added, readBitmap returns null and a click still reports "tap".
        CameraRenderer r = open(false);
        assertNull(r.readBitmap());
        v.performClick();
        assertEquals("[tap]", got.toString());
    }
}
