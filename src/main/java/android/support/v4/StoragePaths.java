/*
 * Resolves the external storage root when it is mounted, or an empty string otherwise, and derives
 * a photo folder beneath it.
 */
package android.support.v4;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public static final String c = "image_path";
    public static final String a = a();
    /**
     * a and b are fixed when the class loads, so storage mounted later is not seen here.
     */
    public static final String b = a + "/Photos/FaceU";

    public static String a() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File sdDir = sdCardExist ? Environment.getExternalStorageDirectory() : null;
        if (sdDir != null) {
            return sdDir.toString();
        }

        return "";
    }
}
