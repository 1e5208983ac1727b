/*
 * Creates one external OES texture on the first a() call, with nearest minification and linear
 * magnification. The flag c marks it as made, so later a() calls return at once; b() deletes it
 * and c() returns the id, 0 before a().
 */
package android.support.v4;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

/**
 * External OES texture, created once.
 */
public class OesTexture {

    /** Texture id. */
    private int b = 0;
    public static final String a = "GLOESTexture";
    /** Whether the texture has been created. */
    private boolean c = false;

    public void a() {
        if (c) return;

        final int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Kept for c() and b(); b() on a never-created texture passes 0, which glDeleteTextures
        // ignores.
        this.b = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.b);
        ShaderUtils.checkGlError("glBindTexture mTextureID");

        // Nearest filtering for minification, linear for magnification
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        c = true;
    }

    public void b() {
        int[] delTex = {b};
        GLES20.glDeleteTextures(1, delTex, 0);
    }

    public int c() {
        return b;
    }
}
