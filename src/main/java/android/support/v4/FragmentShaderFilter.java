package android.support.v4;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Filter made from a fragment shader asset alone, run behind the pass-through vertex shader. The
 * fragment shader reads vTextureCoord and the 2D sampler sTexture.
 */
public class FragmentShaderFilter extends BaseFilter {

    protected TextureProgram e;
    /** Location of the uMVPMatrix uniform. */
    private int f;
    /** Identity MVP matrix. */
    private final float[] g = new float[16];

    public FragmentShaderFilter(Context context, String fragmentShaderAssetPath) {
        e = new TextureProgram(context, "filter/vsh/base/pass_through.glsl", fragmentShaderAssetPath);
        Matrix.setIdentityM(g, 0);
    }

    @Override
    public void a() {
        e.a();
        f = GLES20.glGetUniformLocation(e.e(), "uMVPMatrix");
        ShaderUtils.a("glGetUniformLocation uMVPMatrix");
    }

    @Override
    public void a_(int textureId) {
        // d() puts the program in use, so the uniforms below reach it.
        d();
        GLES20.glUniformMatrix4fv(f, 1, false, g, 0);
        TextureUtils.a(textureId, GLES20.GL_TEXTURE0, e.b(), 0);
        GLES20.glViewport(0, 0, b, c);
        d.c();
    }

    @Override
    public void d() {
        super.d();
        e.d();
        d.b(e.h());
        d.a(e.g());
    }

    @Override
    public void e() {
        e.f();
    }
}
