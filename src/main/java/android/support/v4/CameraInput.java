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
 * SurfaceTexture on an OES texture, turned for a portrait screen. It opens once a() has made the
 * texture, closes on h() and g(), and opens again on i().
 */
public class CameraInput implements RendererInput {

    private static final Logger a = LoggerFactory.a();

    /** Open camera, or null. */
    private Camera j;
    /** Frame target, made in a(). */
    private SurfaceTexture k;
    /** OES texture behind k. */
    private OesTexture l;
    private CameraController.FrameListener m;
    private CameraController.RenderSizeListener n;
    /** Shown width and height: the preview size turned by the display orientation. */
    private int o;
    private int p;
    /** Paused. */
    private boolean q;

    public void a(CameraController.FrameListener listener) {
        m = listener;
    }

    public void a(CameraController.RenderSizeListener listener) {
        n = listener;
    }

    public void a(CameraRenderer renderer) {
        renderer.setInput(this);
    }

    /** Zooms by change times the zoom range, at least one step. */
    public synchronized void a(float change) {
        if (j == null || change == 0.0f) return;
        try {
            Camera.Parameters parameters = j.getParameters();
            if (!parameters.isZoomSupported()) return;
            int max = parameters.getMaxZoom();
            int step = (int) (change * max);
            if (step == 0) step = change > 0 ? 1 : -1;
            int zoom = Math.max(0, Math.min(max, parameters.getZoom() + step));
            if (zoom != parameters.getZoom()) {
                parameters.setZoom(zoom);
                j.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            a.d("Zoom failed: " + e);
        }
    }

    /** Starts an auto focus run. */
    public synchronized void f() {
        if (j == null) return;
        try {
            j.cancelAutoFocus();
            j.autoFocus(null);
        } catch (RuntimeException e) {
            a.d("Auto focus failed: " + e);
        }
    }

    /** Makes the texture and SurfaceTexture (an earlier context's are dropped), then opens. */
    @Override
    public void a() {
        synchronized (this) {
            s();
            if (k != null) k.release();
            l = new OesTexture();
            l.a();
            k = new SurfaceTexture(l.c());
            k.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    if (m != null) m.onFrameRequested();
                }
            });
        }
        r();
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

    @Override
    public synchronized void g() {
        s();
        if (k != null) k.release();
        k = null;
        if (l != null) l.b();
        l = null;
    }

    /** Pause: closes the camera until i(). */
    public synchronized void h() {
        q = true;
        s();
    }

    /** Resume: opens the camera again. */
    public void i() {
        synchronized (this) {
            q = false;
        }
        r();
    }

    /**
     * Opens the camera into k unless paused, open or without k, then tells the size listener,
     * outside the lock as it may reach the renderer.
     */
    private void r() {
        synchronized (this) {
            int count = Camera.getNumberOfCameras();
            if (q || j != null || k == null || count == 0) return;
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
                if (size != null) parameters.setPreviewSize(size.width, size.height);
                String focus = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                List<String> modes = parameters.getSupportedFocusModes();
                if (modes != null && modes.contains(focus)) parameters.setFocusMode(focus);
                j.setParameters(parameters);
                // The front camera's preview is mirrored, so it turns the other way.
                boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                int rotation = (front ? 360 - info.orientation : info.orientation) % 360;
                j.setDisplayOrientation(rotation);
                size = j.getParameters().getPreviewSize();
                k.setDefaultBufferSize(size.width, size.height);
                j.setPreviewTexture(k);
                j.startPreview();
                o = rotation % 180 != 0 ? size.height : size.width;
                p = rotation % 180 != 0 ? size.width : size.height;
            } catch (IOException | RuntimeException e) {
                a.d("Could not open camera " + id + ": " + e);
                s();
                return;
            }
        }
        if (n != null) n.onRenderSizeChanged(d(), e());
    }

    /** The largest size within 1920 x 1080, else the smallest one; null for none. */
    private static Camera.Size a(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) return null;
        for (Camera.Size size : sizes) {
            if (best == null || b(size) > b(best)) best = size;
        }
        return best;
    }

    /** The area, negative beyond 1920 x 1080. */
    private static int b(Camera.Size size) {
        int area = size.width * size.height;
        boolean fits = Math.max(size.width, size.height) <= 1920
                && Math.min(size.width, size.height) <= 1080;
        return fits ? area : -area;
    }

    /** Stops the preview and releases the camera. */
    private void s() {
        if (j == null) return;
        try {
            j.stopPreview();
        } catch (RuntimeException e) {
            a.d("stopPreview failed: " + e);
        }
        j.release();
        j = null;
    }
}
