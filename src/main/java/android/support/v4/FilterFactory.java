package android.support.v4;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Builds the filter a FilterType value names.
 */
public class FilterFactory {

    /** Blur radius in output pixels. */
    private static final int BLUR_RADIUS = 4;

    public static RendererFilter create(FilterType type, Context context) {
        BaseFilter filter;
        switch (type) {
            case GRAY_SCALE:
                filter = new GrayScaleFilter(context);
                break;
            case INVERT_COLOR:
                filter = new InvertColorFilter(context);
                break;
            case GAUSSIAN_BLUR:
                filter = new TwoPassGaussianBlurFilter(BLUR_RADIUS);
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
        private final GaussianBlurFilter horizontal;
        /** Vertical pass. */
        private final GaussianBlurFilter vertical;
        private final TextureUtils.FrameBufferTexture frameBuffer =
                new TextureUtils.FrameBufferTexture();

        public TwoPassGaussianBlurFilter(int radius) {
            horizontal = GaussianBlurFilter.b(radius).b(1.0f);
            vertical = GaussianBlurFilter.b(radius).a(1.0f);
            // The first pass keeps the rows in source order, so the second one draws upright.
            horizontal.quad = new FullScreenQuad(true);
        }

        @Override
        public void init() {
            horizontal.init();
            vertical.init();
            // Ids from an earlier context are stale.
            frameBuffer.reset();
        }

        @Override
        public void draw(int textureId) {
            int previous = frameBuffer.bind(outputWidth, outputHeight);
            horizontal.draw(textureId);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous);
            vertical.draw(frameBuffer.getTextureId());
        }

        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);
            horizontal.setSize(width, height);
            vertical.setSize(width, height);
        }

        @Override
        public void release() {
            horizontal.release();
            vertical.release();
            frameBuffer.release();
        }
    }
}
