/*
 * Draws a 2D texture unchanged over the output viewport with the pass-through program. draw makes
 * the program current, sets an identity MVP, points this filter's own quad at the program's
 * attribute locations and binds the texture to unit 0 before drawing. init must have linked the
 * program first, on the GL thread.
 */
package android.support.v4;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Filter that draws its input texture unchanged.
 */
public class PassThroughFilter extends BaseFilter {
    protected Context f;
    protected PassThroughProgram e;
    private FullScreenQuad h;

    /** MVP matrix, reset to identity on every draw. */
    protected float[] g = new float[16];

    public PassThroughFilter(Context context) {
        this.f = context;
        this.e = new PassThroughProgram(context);
        this.h = new FullScreenQuad(false);
    }

    @Override
    public void init() {
        e.a();
    }

    @Override
    public void draw(int textureId) {
        beforeDraw();

        e.d();
        // Reset on every draw, so any change made to g between draws has no effect.
        Matrix.setIdentityM(g, 0);
        h.bindTextureCoords(e.h());
        h.bindPositions(e.g());
        GLES20.glUniformMatrix4fv(e.c(), 1, false, g, 0);
        TextureUtils.bindTexture(textureId, GLES20.GL_TEXTURE0, e.b(), 0);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        h.draw();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
    }

    @Override
    public void release() {
        e.f();
    }
}
