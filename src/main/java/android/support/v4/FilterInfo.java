package android.support.v4;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Locale;

/**
 * Thumbnail and display name of each FilterType value. Thumbnails are read from filter_thumbs/ in
 * the files folder, where the photo edit screen unzips filter/thumbs/thumbs.zip.
 */
public class FilterInfo {

    /**
     * The thumbnail, or null while it is not unzipped.
     */
    public static Bitmap getThumbnail(Context context, FilterType type) {
        File file = new File(context.getFilesDir(),
                "filter_thumbs/" + type.name().toLowerCase(Locale.US) + ".png");
        return BitmapUtils.decodeFile(file.getAbsolutePath());
    }

    public static String getName(FilterType type) {
        switch (type) {
            case GRAY_SCALE:
                return "Gray";
            case INVERT_COLOR:
                return "Invert";
            case GAUSSIAN_BLUR:
                return "Blur";
            case NONE:
            default:
                return "Original";
        }
    }
}
