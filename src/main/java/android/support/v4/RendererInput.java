package android.support.v4;

/**
 * Input of the renderer: a texture that is filled on the GL thread.
 */
public interface RendererInput {

    /**
     * Makes the texture; runs on the GL thread, again for every new GL context.
     */
    void init();

    /** Texture id, 0 before init(). */
    int getTextureId();

    /** True for an external OES texture, false for a GL_TEXTURE_2D one. */
    boolean isOes();

    /** Width of the image as it is to be shown, 0 while unknown. */
    int getWidth();

    /** Height of the image as it is to be shown, 0 while unknown. */
    int getHeight();

    /**
     * Latches the newest frame before a draw and puts its 4x4 texture transform in matrix
     * (identity when there is none). GL thread.
     */
    void updateTexMatrix(float[] matrix);

    /** Frees the texture and whatever feeds it. */
    void release();
}
