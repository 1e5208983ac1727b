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
    public void a() {
        e.a();
    }

    @Override
    public void a_(int textureId) {
        d();

        // The program must be in use before its uniforms are set below, since glUniform writes to
        // the current program.
        e.d();
        // Reset every frame, so the input is drawn without any transform.
        Matrix.setIdentityM(g, 0);
        h.b(e.h());
        h.a(e.g());
        GLES20.glUniformMatrix4fv(e.c(), 1, false, g, 0);
        TextureUtils.a(textureId, GLES20.GL_TEXTURE0, e.b(), 0);
        GLES20.glViewport(0, 0, b, c);
        h.c();
    }

    @Override
    public void b(int width, int height) {
        super.b(width, height);
    }

    @Override
    public void e() {
        e.f();
    }
}
