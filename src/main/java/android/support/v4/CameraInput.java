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
 * SurfaceTexture on an OES texture, turned for a portrait screen. It opens once init() has made the
 * texture, closes on pause() and release(), and opens again on resume().
 */
public class CameraInput implements RendererInput {

    private static final Logger LOGGER = LoggerFactory.getLogger();

    /** Open camera, or null. */
    private Camera camera;
    /** Frame target, made in init(). */
    private SurfaceTexture surfaceTexture;
    /** OES texture behind surfaceTexture. */
    private OesTexture texture;
    private CameraController.FrameListener frameListener;
    private CameraController.RenderSizeListener renderSizeListener;
    /** Shown width and height: the preview size turned by the display orientation. */
    private int width;
    private int height;
    /** Paused. */
    private boolean paused;

    public void setFrameListener(CameraController.FrameListener listener) {
        frameListener = listener;
    }

    public void setRenderSizeListener(CameraController.RenderSizeListener listener) {
        renderSizeListener = listener;
    }

    public void setRenderer(CameraRenderer renderer) {
        renderer.setInput(this);
    }

    /** Zooms by change times the zoom range, at least one step. */
    public synchronized void zoom(float change) {
        if (camera == null || change == 0.0f) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) return;
            int max = parameters.getMaxZoom();
            int step = (int) (change * max);
            if (step == 0) step = change > 0 ? 1 : -1;
            int zoom = Math.max(0, Math.min(max, parameters.getZoom() + step));
            if (zoom != parameters.getZoom()) {
                parameters.setZoom(zoom);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            LOGGER.d("Zoom failed: " + e);
        }
    }

    /** Starts an auto focus run. */
    public synchronized void focus() {
        if (camera == null) return;
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            LOGGER.d("Auto focus failed: " + e);
        }
    }

    /** Makes the texture and SurfaceTexture (an earlier context's are dropped), then opens. */
    @Override
    public void init() {
        synchronized (this) {
            close();
            if (surfaceTexture != null) surfaceTexture.release();
            texture = new OesTexture();
            texture.a();
            surfaceTexture = new SurfaceTexture(texture.c());
            surfaceTexture.setOnFrameAvailableListener(
                    new SurfaceTexture.OnFrameAvailableListener() {
                        @Override
                        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                            if (frameListener != null) frameListener.onFrameRequested();
                        }
                    });
        }
        open();
    }

    @Override
    public synchronized int getTextureId() {
        return texture == null ? 0 : texture.c();
    }

    @Override
    public boolean isOes() {
        return true;
    }

    @Override
    public synchronized int getWidth() {
        return width;
    }

    @Override
    public synchronized int getHeight() {
        return height;
    }

    @Override
    public synchronized void updateTexMatrix(float[] matrix) {
        if (surfaceTexture == null) {
            Matrix.setIdentityM(matrix, 0);
            return;
        }
        try {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(matrix);
        } catch (RuntimeException e) {
            LOGGER.d("updateTexImage failed: " + e);
        }
    }

    @Override
    public synchronized void release() {
        close();
        if (surfaceTexture != null) surfaceTexture.release();
        surfaceTexture = null;
        if (texture != null) texture.b();
        texture = null;
    }

    /** Pause: closes the camera until resume(). */
    public synchronized void pause() {
        paused = true;
        close();
    }

    /** Resume: opens the camera again. */
    public void resume() {
        synchronized (this) {
            paused = false;
        }
        open();
    }

    /**
     * Opens the camera into surfaceTexture unless paused, open or without one, then tells the size
     * listener, outside the lock as it may reach the renderer.
     */
    private void open() {
        synchronized (this) {
            int count = Camera.getNumberOfCameras();
            if (paused || camera != null || surfaceTexture == null || count == 0) return;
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
                camera = Camera.open(id);
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
                if (size != null) parameters.setPreviewSize(size.width, size.height);
                String focus = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                List<String> modes = parameters.getSupportedFocusModes();
                if (modes != null && modes.contains(focus)) parameters.setFocusMode(focus);
                camera.setParameters(parameters);
                // The front camera's preview is mirrored, so it turns the other way.
                boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                int rotation = (front ? 360 - info.orientation : info.orientation) % 360;
                camera.setDisplayOrientation(rotation);
                size = camera.getParameters().getPreviewSize();
                surfaceTexture.setDefaultBufferSize(size.width, size.height);
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
                width = rotation % 180 != 0 ? size.height : size.width;
                height = rotation % 180 != 0 ? size.width : size.height;
            } catch (IOException | RuntimeException e) {
                LOGGER.d("Could not open camera " + id + ": " + e);
                close();
                return;
            }
        }
        if (renderSizeListener != null) {
            renderSizeListener.onRenderSizeChanged(getWidth(), getHeight());
        }
    }

    /** The largest size within 1920 x 1080, else the smallest one; null for none. */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) return null;
        for (Camera.Size size : sizes) {
            if (best == null || score(size) > score(best)) best = size;
        }
        return best;
    }

    /** The area, negative beyond 1920 x 1080. */
    private static int score(Camera.Size size) {
        int area = size.width * size.height;
        boolean fits = Math.max(size.width, size.height) <= 1920
                && Math.min(size.width, size.height) <= 1080;
        return fits ? area : -area;
    }

    /** Stops the preview and releases the camera. */
    private void close() {
        if (camera == null) return;
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            LOGGER.d("stopPreview failed: " + e);
        }
        camera.release();
        camera = null;
    }
}
