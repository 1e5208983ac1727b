/*
 * Copies one named file from a source folder to a save folder on an AsyncTask background thread.
 * The path it ends with, or null on failure, is then handed to a FileUtils.OnFileSavedListener on
 * the main thread.
 */
package android.support.v4;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Background file tasks.
 */
public class FileTasks {

    /**
     * Copies sourceDir/fileName to saveDir/fileName off the main thread, then hands the new path
     * to the callback on the main thread, or null when the copy failed. When source and target are
     * the same file nothing is copied and that path is handed on.
     */
    public static class CopyFileTask extends AsyncTask<Void, Void, String> {

        private final String saveDir;
        private final String fileName;
        private final String sourceDir;
        private final FileUtils.OnFileSavedListener callback;

        public CopyFileTask(String saveDir, String fileName, String sourceDir,
                FileUtils.OnFileSavedListener callback) {
            this.saveDir = saveDir;
            this.fileName = fileName;
            this.sourceDir = sourceDir;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            File source = new File(sourceDir, fileName);
            File target = new File(saveDir, fileName);
            InputStream in = null;
            OutputStream out = null;
            try {
                // Canonical paths resolve ".." parts and links, so copying a file onto itself is
                // caught here; opening the output stream first would truncate the source before it
                // is read.
                if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
                    return source.exists() ? target.getAbsolutePath() : null;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    // If the folders cannot be made, the FileOutputStream below throws and the
                    // task returns null.
                    parent.mkdirs();
                }
                in = new FileInputStream(source);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop; each chunk is at
                // most 8192 bytes.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.flush();
                return target.getAbsolutePath();
            } catch (IOException e) {
                // An unreadable source or unwritable target ends here, so the callback receives
                // null.
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // With no callback, the result is dropped.
            if (callback != null) {
                callback.onFileSaved(path);
            }
        }
    }
}
