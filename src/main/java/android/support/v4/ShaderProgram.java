/*
 * Holds a vertex and a fragment source, read from a raw resource, an asset or given directly, and
 * turns them into a GL program in a(). a() links through ShaderUtils.createProgram and then looks
 * up aPosition and aTextureCoord; d() makes the program current, f() deletes it, and the getters
 * return the program id and the two locations. a() must run on the GL thread before d() or the
 * getters are of use; until then they return 0.
 */
package android.support.v4;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Base shader program with the common aPosition and aTextureCoord attributes.
 */
public abstract class ShaderProgram {

    /** Linked program id. */
    private int a;
    /** Location of the aPosition attribute. */
    private int d;
    /** Location of the aTextureCoord attribute. */
    private int e;
    /** Vertex shader source. */
    private String b;
    /** Fragment shader source. */
    private String c;

    public ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
        b = ShaderUtils.readRawResource(context, vertexShaderResourceId);
        c = ShaderUtils.readRawResource(context, fragmentShaderResourceId);
    }

    public ShaderProgram(Context context, String vertexShaderResourcePath, String fragmentShaderResourcePath) {
        b = ShaderUtils.readAsset(context, vertexShaderResourcePath);
        c = ShaderUtils.readAsset(context, fragmentShaderResourcePath);
    }

    public ShaderProgram(String vertexShaderSource, String fragmentShaderSource) {
        this.b = vertexShaderSource;
        this.c = fragmentShaderSource;
    }

    /** Links the program and looks up the attribute locations. */
    public void a() {
        a = ShaderUtils.createProgram(b, c);
        // Any link failure, including an empty source from a failed read, returns quietly with
        // program 0 and the locations unchanged, so d() then calls glUseProgram(0).
        if (a == 0)
            return;

        d = GLES20.glGetAttribLocation(e(), "aPosition");
        ShaderUtils.checkGlError("glGetAttribLocation aPosition");
        // Also -1 when the shader never uses the attribute, since the linker drops unused
        // attributes.
        if (d == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }

        e = GLES20.glGetAttribLocation(e(), "aTextureCoord");
        ShaderUtils.checkGlError("glGetAttribLocation aTextureCoord");
        if (e == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }
    }

    public void d() {
        GLES20.glUseProgram(e());
        ShaderUtils.checkGlError("glUseProgram");
    }

    public int e() {
        return a;
    }

    public void f() {
        GLES20.glDeleteProgram(a);
    }

    public int g() {
        return d;
    }

    public int h() {
        return e;
    }
}
