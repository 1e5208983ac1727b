package android.support.v4;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.Matrix;

import com.weltevex.beautycamera.funcameralib.glessential.CameraController;
import com.weltevex.beautycamera.funcameralib.glessential.CameraRenderer;

import java.io.IOException;
import java.util.List;

/**
 * The camera as renderer input: the back camera (else the first one) previews into a
 * SurfaceTexture on an OES texture. The camera opens once the texture exists (a(), on the GL
 * thread) unless paused, closes on h() and g(), and opens again on i(). The preview is turned
 * for a portrait screen.
 */
public class md implements sn {

    private static final sd a = se.a();
    /** Preview sizes are kept within this many pixels on the long side. */
    private static final int b = 1920;
    /** Preview sizes are kept within this many pixels on the short side. */
    private static final int c = 1080;

    /** Open camera, or null. */
    private Camera j;
    /** Frame target, made in a(). */
    private SurfaceTexture k;
    /** OES texture behind k. */
    private ut l;
    private volatile CameraController.FrameListener m;
    private volatile CameraController.RenderSizeListener n;
    /** Shown width and height, the preview size turned by the display orientation. */
    private int o;
    private int p;
    /** Whether h() ran with no i() since. */
    private boolean q;

    public md() {
    }

    public void a(CameraController.FrameListener listener) {
        m = listener;
    }

    public void a(CameraController.RenderSizeListener listener) {
        n = listener;
    }

    /** Makes this camera the renderer's input. */
    public void a(CameraRenderer renderer) {
        renderer.setInput(this);
    }

    /**
     * Zooms by change times the zoom range (0.05 is a twentieth of it; any nonzero change moves at
     * least one step). Does nothing without an open camera or zoom support.
     */
    public synchronized void a(float change) {
        if (j == null || change == 0.0f) {
            return;
        }
        try {
            Camera.Parameters parameters = j.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            int max = parameters.getMaxZoom();
            int step = (int) (change * max);
            if (step == 0) {
                step = change > 0 ? 1 : -1;
            }
            int zoom = Math.max(0, Math.min(max, parameters.getZoom() + step));
            if (zoom != parameters.getZoom()) {
                parameters.setZoom(zoom);
                j.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            a.d("Zoom failed: " + e);
        }
    }

    /** Starts an auto focus run; does nothing without an open camera. */
    public synchronized void f() {
        if (j == null) {
            return;
        }
        try {
            j.cancelAutoFocus();
            j.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    a.a("Auto focus " + (success ? "done" : "failed"));
                }
            });
        } catch (RuntimeException e) {
            a.d("Auto focus failed: " + e);
        }
    }

    /**
     * Makes a new OES texture and SurfaceTexture (an earlier context's ones are stale and only
     * dropped), then opens the camera unless paused.
     */
    @Override
    public void a() {
        boolean opened;
        synchronized (this) {
            s();
            if (k != null) {
                k.release();
            }
            l = new ut();
            l.a();
            k = new SurfaceTexture(l.c());
            k.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    CameraController.FrameListener listener = m;
                    if (listener != null) {
                        listener.onFrameRequested();
                    }
                }
            });
            opened = !q && r();
        }
        if (opened) {
            t();
        }
    }

    @Override
    public synchronized int b() {
        return l == null ? 0 : l.c();
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public synchronized int d() {
        return o;
    }

    @Override
    public synchronized int e() {
        return p;
    }

    @Override
    public synchronized void a(float[] matrix) {
        if (k == null) {
            Matrix.setIdentityM(matrix, 0);
            return;
        }
        try {
            k.updateTexImage();
            k.getTransformMatrix(matrix);
        } catch (RuntimeException e) {
            a.d("updateTexImage failed: " + e);
        }
    }

    /** Closes the camera and frees the SurfaceTexture and texture. */
    @Override
    public synchronized void g() {
        s();
        if (k != null) {
            k.release();
            k = null;
        }
        if (l != null) {
            l.b();
            l = null;
        }
    }

    /** Pause: closes the camera until i(). */
    public synchronized void h() {
        q = true;
        s();
    }

    /** Resume: opens the camera again once the SurfaceTexture exists. */
    public void i() {
        synchronized (this) {
            q = false;
            if (k == null || !r()) {
                return;
            }
        }
        t();
    }

    /**
     * Opens the camera into k and starts the preview. True when it opened; the size listener is
     * told outside the lock (t()), since it may call back into the renderer.
     */
    private boolean r() {
        if (j != null || k == null) {
            return false;
        }
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            a.c("No camera to open");
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        Camera.getCameraInfo(id, info);
        try {
            j = Camera.open(id);
            Camera.Parameters parameters = j.getParameters();
            Camera.Size size = a(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            j.setParameters(parameters);
            // A portrait screen: the back camera turns by its mounting angle, the front one the
            // other way, since its preview is mirrored.
            int rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - info.orientation % 360) % 360
                    : info.orientation % 360;
            j.setDisplayOrientation(rotation);
            Camera.Size previewSize = j.getParameters().getPreviewSize();
            k.setDefaultBufferSize(previewSize.width, previewSize.height);
            j.setPreviewTexture(k);
            j.startPreview();
            boolean turned = rotation % 180 != 0;
            o = turned ? previewSize.height : previewSize.width;
            p = turned ? previewSize.width : previewSize.height;
            return true;
        } catch (IOException | RuntimeException e) {
            a.d("Could not open camera " + id + ": " + e);
            s();
            return false;
        }
    }

    /**
     * The largest size within b x c, else the smallest one; null for no sizes.
     */
    private static Camera.Size a(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            int area = size.width * size.height;
            if (smallest == null || area < smallest.width * smallest.height) {
                smallest = size;
            }
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            if (longSide <= b && shortSide <= c
                    && (best == null || area > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    /** Stops the preview and releases the camera. */
    private void s() {
        if (j == null) {
            return;
        }
        try {
            j.stopPreview();
        } catch (RuntimeException e) {
            a.d("stopPreview failed: " + e);
        }
        j.release();
        j = null;
    }

    /** Tells the size listener the shown size. */
    private void t() {
        int width;
        int height;
        synchronized (this) {
            width = o;
            height = p;
        }
        CameraController.RenderSizeListener listener = n;
        if (listener != null && width > 0 && height > 0) {
            listener.onRenderSizeChanged(width, height);
        }
    }
}
