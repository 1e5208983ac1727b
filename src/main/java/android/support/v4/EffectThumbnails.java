package android.support.v4;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Effect thumbnails, decoded from the assets.
 */
public class EffectThumbnails {

    /**
     * The thumbnail of effect, or null for a null effect or a thumbnail that does not decode.
     */
    public static Bitmap getThumbnail(Context context, EffectModel.Effect effect) {
        if (effect == null) {
            return null;
        }
        return BitmapUtils.decodeAsset(context, effect.getThumbPath());
    }
}
