package android.support.v4;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Builds the filter an rt value names.
 */
public class rr {

    /** Blur radius in output pixels. */
    private static final int b = 4;

    public static sv a(rt type, Context context) {
        mz filter;
        switch (type) {
            case GRAY_SCALE:
                filter = new rz(context);
                break;
            case INVERT_COLOR:
                filter = new sa(context);
                break;
            case GAUSSIAN_BLUR:
                filter = new a(b);
                break;
            case NONE:
            default:
                filter = new uv(context);
                break;
        }
        return new sv(context, filter);
    }

    /**
     * Gaussian blur in two passes: across into a framebuffer texture, then down into the bound
     * framebuffer. Both steps are one output pixel.
     */
    public static class a extends mz {

        /** Horizontal pass. */
        private final rw e;
        /** Vertical pass. */
        private final rw f;
        private final vn.a g = new vn.a();

        public a(int radius) {
            e = rw.b(radius).b(1.0f);
            f = rw.b(radius).a(1.0f);
            // The first pass keeps the rows in source order, so the second one draws upright.
            e.d = new ul(true);
        }

        @Override
        public void a() {
            e.a();
            f.a();
            // Ids from an earlier context are stale.
            g.c();
        }

        @Override
        public void a_(int textureId) {
            int previous = g.a(b, c);
            e.a_(textureId);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous);
            f.a_(g.a());
        }

        @Override
        public void b(int width, int height) {
            super.b(width, height);
            e.b(width, height);
            f.b(width, height);
        }

        @Override
        public void e() {
            e.e();
            f.e();
            g.b();
        }
    }
}
