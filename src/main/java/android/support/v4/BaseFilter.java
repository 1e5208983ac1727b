package android.support.v4;

import android.opengl.GLES20;

/**
 * Base filter: draws a texture into the bound framebuffer at the output size b x c.
 */
public abstract class BaseFilter {

    /** Output width, set by setSize(int, int). */
    protected int outputWidth;
    /** Output height, set by setSize(int, int). */
    protected int outputHeight;
    /** Full-view quad; texture row 0 is drawn at the top. */
    protected FullScreenQuad quad;

    public BaseFilter() {
        quad = new FullScreenQuad(false);
    }

    /** Builds the GL objects; runs on the GL thread once per context. */
    public abstract void init();

    /** Draws the texture; runs on the GL thread after init(). */
    public abstract void draw(int textureId);

    /**
     * Only stores the size; no GL call runs here.
     */
    public void setSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Clears the bound framebuffer to opaque black before a draw. */
    public void beforeDraw() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Frees the GL objects made by init(). */
    public abstract void release();

    /**
     * Sets a float uniform of the program, which must be in use. An unknown name gives location
     * -1, which GL ignores.
     */
    protected void setFloat(int program, String name, float value) {
        int location = GLES20.glGetUniformLocation(program, name);
        GLES20.glUniform1f(location, value);
    }
}
