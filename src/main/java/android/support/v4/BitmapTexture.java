/*
 * Keeps one GL texture id with a two-slot size array. a(Bitmap) and a(Context, String) load
 * through TextureUtils.loadTexture, which is handed the array. b() and c() read its slots, and d()
 * deletes the texture.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Texture loaded from a bitmap.
 */
public class BitmapTexture {

    /**
     * texture Id.
     */
    private int a;

    /**
     * texture width and height.
     */
    private int[] b = new int[2];

    public int a() {
        return a;
    }

    public BitmapTexture a(Context context, String assetPath) {
        return a(BitmapUtils.decodeAsset(context, assetPath));
    }

    public BitmapTexture a(Bitmap bitmap) {
        this.a = TextureUtils.loadTexture(bitmap, b);
        return this;
    }

    /**
     * Only replaces the id and does not delete the earlier texture, so call d() first when one
     * exists.
     */
    public void a(int textureId) {
        this.a = textureId;
    }

    public int b() {
        return b[0];
    }

    public int c() {
        return b[1];
    }

    public void d() {
        GLES20.glDeleteTextures(1, new int[]{a}, 0);
    }
}
