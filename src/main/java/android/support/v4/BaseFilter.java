package android.support.v4;

import android.opengl.GLES20;

/**
 * Base filter: draws a texture into the bound framebuffer at the output size b x c.
 */
public abstract class BaseFilter {

    /** Output width, set by b(int, int). */
    protected int b;
    /** Output height, set by b(int, int). */
    protected int c;
    /** Full-view quad; texture row 0 is drawn at the top. */
    protected FullScreenQuad d;

    public BaseFilter() {
        d = new FullScreenQuad(false);
    }

    /** Builds the GL objects; runs on the GL thread once per context. */
    public abstract void a();

    /** Draws the texture; runs on the GL thread after a(). */
    public abstract void a_(int textureId);

    /**
     * Only stores the size; no GL call runs here.
     */
    public void b(int width, int height) {
        b = width;
        c = height;
    }

    /** Clears the bound framebuffer to opaque black before a draw. */
    public void d() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Frees the GL objects made by a(). */
    public abstract void e();

    /**
     * Sets a float uniform of the program, which must be in use. An unknown name gives location
     * -1, which GL ignores.
     */
    protected void a(int program, String name, float value) {
        int location = GLES20.glGetUniformLocation(program, name);
        GLES20.glUniform1f(location, value);
    }
}
