package android.support.v4;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Builds the filter a FilterType value names.
 */
public class FilterFactory {

    /** Blur radius in output pixels. */
    private static final int b = 4;

    public static RendererFilter a(FilterType type, Context context) {
        BaseFilter filter;
        switch (type) {
            case GRAY_SCALE:
                filter = new GrayScaleFilter(context);
                break;
            case INVERT_COLOR:
                filter = new InvertColorFilter(context);
                break;
            case GAUSSIAN_BLUR:
                filter = new TwoPassGaussianBlurFilter(b);
                break;
            case NONE:
            default:
                filter = new PassThroughFilter(context);
                break;
        }
        return new RendererFilter(context, filter);
    }

    /**
     * Gaussian blur in two passes: across into a framebuffer texture, then down into the bound
     * framebuffer. Both steps are one output pixel.
     */
    public static class TwoPassGaussianBlurFilter extends BaseFilter {

        /** Horizontal pass. */
        private final GaussianBlurFilter e;
        /** Vertical pass. */
        private final GaussianBlurFilter f;
        private final TextureUtils.FrameBufferTexture g = new TextureUtils.FrameBufferTexture();

        public TwoPassGaussianBlurFilter(int radius) {
            e = GaussianBlurFilter.b(radius).b(1.0f);
            f = GaussianBlurFilter.b(radius).a(1.0f);
            // The first pass keeps the rows in source order, so the second one draws upright.
            e.d = new FullScreenQuad(true);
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
