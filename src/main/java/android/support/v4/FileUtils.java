package android.support.v4;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: folders under external storage and unzipping an asset zip.
 */
public class FileUtils {

    /**
     * The folder dir (for example "/Camera/Photos/") under external storage, created with its
     * parents when missing.
     */
    public static File getExternalDir(String dir) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Unzips the asset assetZip into outDir, keeping the entry paths. Existing files are
     * overwritten. A missing or broken zip leaves whatever was written so far and throws nothing.
     */
    public static void unzipAsset(Context context, String assetZip, String outDir) {
        File root = new File(outDir);
        byte[] buffer = new byte[8192];
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(context.getAssets().open(assetZip));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Called when a file task has finished, with the path of the file it wrote (null if it failed).
     */
    public interface OnFileSavedListener {
        void onFileSaved(String path);
    }
}
