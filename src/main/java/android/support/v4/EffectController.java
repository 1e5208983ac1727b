package android.support.v4;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.weltevex.beautycamera.funcameralib.glessential.BitmapListener;
import com.weltevex.beautycamera.funcameralib.glessential.CameraRenderer;
import com.weltevex.beautycamera.funcameralib.glessential.GLRootView;

/**
 * Effect controller of the photo edit screen: shows a photo on the GL view through the chosen
 * filter (FilterType.NONE at first) and renders it off screen at the photo's size.
 */
public class EffectController {

    private static final Logger LOGGER = LoggerFactory.getLogger();

    private final Context context;
    private final GLRootView glView;
    private final RendererHolder rendererHolder;
    private final Handler mainHandler;

    private EffectController(Context context, GLRootView view) {
        this.context = context;
        glView = view;
        // A renderer for still photos has no camera.
        CameraRenderer renderer = new CameraRenderer(context, null);
        rendererHolder = new RendererHolder(context, renderer);
        rendererHolder.a(FilterFactory.create(FilterType.NONE, context));
        mainHandler = new Handler(Looper.getMainLooper());
        view.setEGLContextClientVersion(2);
        view.setRenderer(renderer);
        // Set after setRenderer, which starts the GL thread it applies to.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Shows the photo at path; a path that does not decode changes nothing.
     */
    public void setImage(String path) {
        Bitmap bitmap = BitmapUtils.decodeFile(path);
        if (bitmap == null) {
            LOGGER.c("Could not decode " + path);
            return;
        }
        rendererHolder.a(new PhotoInput(bitmap));
        glView.requestRender();
    }

    public void setFilter(FilterType type) {
        rendererHolder.a(FilterFactory.create(type, context));
        glView.requestRender();
    }

    /**
     * Renders the photo through the current filter at the photo's size on the GL thread and hands
     * the bitmap to the listener on the main thread: null with no photo or on any failure.
     */
    public void getFilteredBitmap(final BitmapListener listener) {
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = rendererHolder.a().readBitmap();
                } catch (RuntimeException | OutOfMemoryError ex) {
                    LOGGER.d("Off-screen render failed: " + ex);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmap(result);
                    }
                });
            }
        });
    }

    /**
     * Builder: setGLView and setContext are both needed before build().
     */
    public static class Builder {

        private GLRootView glView;
        private Context context;

        Builder() {
        }

        public Builder setGLView(GLRootView view) {
            glView = view;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** Sets the GL view going with a renderer and returns the controller. */
        public EffectController build() {
            if (glView == null || context == null) {
                throw new IllegalStateException("A GL view and a context are needed");
            }
            return new EffectController(context, glView);
        }
    }

    /**
     * A photo as renderer input, uploaded to a 2D texture (scaled down first when a side exceeds
     * GL_MAX_TEXTURE_SIZE). The bitmap is kept for new GL contexts.
     */
    static class PhotoInput implements RendererInput {

        private Bitmap bitmap;
        private final BitmapTexture texture = new BitmapTexture();

        PhotoInput(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void init() {
            if (bitmap == null) {
                return;
            }
            int[] max = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
            int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (max[0] > 0 && longSide > max[0]) {
                float scale = (float) max[0] / longSide;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            texture.a(bitmap);
        }

        @Override
        public int getTextureId() {
            return texture.a();
        }

        @Override
        public boolean isOes() {
            return false;
        }

        @Override
        public int getWidth() {
            return texture.b();
        }

        @Override
        public int getHeight() {
            return texture.c();
        }

        @Override
        public void updateTexMatrix(float[] matrix) {
            Matrix.setIdentityM(matrix, 0);
        }

        @Override
        public void release() {
            if (texture.a() != 0) {
                texture.d();
                texture.a(0);
            }
            bitmap = null;
        }
    }
}
