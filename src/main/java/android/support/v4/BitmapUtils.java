package android.support.v4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding from a file or from the assets; null whenever nothing decodes.
 */
public class BitmapUtils {

    /**
     * The decoded file, or null for a null path or a file that does not decode.
     */
    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The decoded asset, or null for a null path, a missing asset or one that does not decode.
     */
    public static Bitmap decodeAsset(Context context, String assetPath) {
        if (assetPath == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
