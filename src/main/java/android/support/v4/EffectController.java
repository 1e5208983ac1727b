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

    private static final Logger e = LoggerFactory.a();

    private final Context a;
    private final GLRootView b;
    private final RendererHolder c;
    private final Handler d;

    private EffectController(Context context, GLRootView view) {
        a = context;
        b = view;
        // A renderer for still photos has no camera.
        CameraRenderer renderer = new CameraRenderer(context, null);
        c = new RendererHolder(context, renderer);
        c.a(FilterFactory.a(FilterType.NONE, context));
        d = new Handler(Looper.getMainLooper());
        view.setEGLContextClientVersion(2);
        view.setRenderer(renderer);
        // Set after setRenderer, which starts the GL thread it applies to.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public static Builder a() {
        return new Builder();
    }

    /**
     * Shows the photo at path; a path that does not decode changes nothing.
     */
    public void a(String path) {
        Bitmap bitmap = BitmapUtils.a(path);
        if (bitmap == null) {
            e.c("Could not decode " + path);
            return;
        }
        c.a(new PhotoInput(bitmap));
        b.requestRender();
    }

    public void a(FilterType type) {
        c.a(FilterFactory.a(type, a));
        b.requestRender();
    }

    /**
     * Renders the photo through the current filter at the photo's size on the GL thread and hands
     * the bitmap to the listener on the main thread: null with no photo or on any failure.
     */
    public void a(final BitmapListener listener) {
        b.queueEvent(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = c.a().readBitmap();
                } catch (RuntimeException | OutOfMemoryError ex) {
                    e.d("Off-screen render failed: " + ex);
                }
                final Bitmap result = bitmap;
                d.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmap(result);
                    }
                });
            }
        });
    }

    /**
     * Builder: a(GLRootView) and a(Context) are both needed before b().
     */
    public static class Builder {

        private GLRootView a;
        private Context b;

        Builder() {
        }

        public Builder a(GLRootView view) {
            a = view;
            return this;
        }

        public Builder a(Context context) {
            b = context;
            return this;
        }

        /** Sets the GL view going with a renderer and returns the controller. */
        public EffectController b() {
            if (a == null || b == null) {
                throw new IllegalStateException("A GL view and a context are needed");
            }
            return new EffectController(b, a);
        }
    }

    /**
     * A photo as renderer input, uploaded to a 2D texture (scaled down first when a side exceeds
     * GL_MAX_TEXTURE_SIZE). The bitmap is kept for new GL contexts.
     */
    static class PhotoInput implements RendererInput {

        private Bitmap a;
        private final BitmapTexture b = new BitmapTexture();

        PhotoInput(Bitmap bitmap) {
            a = bitmap;
        }

        @Override
        public void a() {
            if (a == null) {
                return;
            }
            int[] max = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
            int longSide = Math.max(a.getWidth(), a.getHeight());
            if (max[0] > 0 && longSide > max[0]) {
                float scale = (float) max[0] / longSide;
                Bitmap scaled = Bitmap.createScaledBitmap(a,
                        Math.max(1, Math.round(a.getWidth() * scale)),
                        Math.max(1, Math.round(a.getHeight() * scale)), true);
                if (scaled != a) {
                    a.recycle();
                    a = scaled;
                }
            }
            b.a(a);
        }

        @Override
        public int b() {
            return b.a();
        }

        @Override
        public boolean c() {
            return false;
        }

        @Override
        public int d() {
            return b.b();
        }

        @Override
        public int e() {
            return b.c();
        }

        @Override
        public void a(float[] matrix) {
            Matrix.setIdentityM(matrix, 0);
        }

        @Override
        public void g() {
            if (b.a() != 0) {
                b.d();
                b.a(0);
            }
            a = null;
        }
    }
}
