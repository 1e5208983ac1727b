/*
 * Extends ShaderProgram with the location of the sTexture sampler uniform, looked up in a() and
 * returned by b().
 */
package android.support.v4;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Shader program sampling an external OES texture.
 */
public class TextureProgram extends ShaderProgram {

    /** Location of the sTexture uniform. */
    private int a;

    public TextureProgram(Context context, String vertexShaderResourcePath, String fragmentShaderResourcePath) {
        super(context, vertexShaderResourcePath, fragmentShaderResourcePath);
    }

    public TextureProgram(String vertexShaderSource, String fragmentShaderSource) {
        super(vertexShaderSource, fragmentShaderSource);
    }

    @Override
    public void a() {
        super.a();
        // Looked up after the superclass step runs; GL gives -1 when sTexture is not an active
        // uniform of that program.
        a = GLES20.glGetUniformLocation(e(), "sTexture");
        ShaderUtils.checkGlError("glGetUniformLocation uniform samplerExternalOES sTexture");
    }

    /**
     * Returns 0 until a() has run.
     */
    public int b() {
        return a;
    }
}
