package android.support.v4;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Pass-through shader program with an MVP matrix and a 2D sampler.
 */
public class PassThroughProgram extends ShaderProgram {

    /** Location of the uMVPMatrix uniform. */
    private int a;
    /** Location of the sTexture uniform. */
    private int b;

    public PassThroughProgram(Context context) {
        super(context, "filter/vsh/base/pass_through.glsl", "filter/fsh/base/pass_through.glsl");
    }

    @Override
    public void a() {
        // The base link must run first, since the uniform lookups below use its program id.
        super.a();
        // Unlike the attributes, a -1 uniform location is not checked.
        b = GLES20.glGetUniformLocation(e(), "sTexture");
        ShaderUtils.checkGlError("glGetUniformLocation uniform sTexture");
        a = GLES20.glGetUniformLocation(e(), "uMVPMatrix");
        ShaderUtils.checkGlError("glGetUniformLocation uMVPMatrix");
    }

    public int b() {
        return b;
    }

    public int c() {
        return a;
    }
}
