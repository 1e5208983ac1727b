/*
 * Tests PhotoEditActivity with an image path extra. Loading a 30x20 PNG lays out the GL view and a
 * five-item filter list, and picking a filter moves the highlight and changes the active filter.
 * Save writes a digit-named PNG into external storage's Photos folder and sends a media-scan
 * broadcast. Without a path, save shows a "Save Failed" toast and writes nothing.
 */
package com.weltevex.beautycamera.funcameralib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.InvertColorFilter;
import android.support.v4.RendererFilter;
import android.support.v4.RendererHolder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nut.selfie.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest {
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Photos");

    private static void idle() {
        // Each idle advances the clock by one second, so delayed posts run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private PhotoEditActivity start(String path) {
        Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), PhotoEditActivity.class.getName());
        PhotoEditActivity a = Robolectric.buildActivity(PhotoEditActivity.class, i.putExtra("image_path", path)).setup().get();
        idle();
        return a;
    }

    private String[] save(PhotoEditActivity a) throws InterruptedException {
        a.findViewById(R.id.btnSave).performClick();
        // Polls up to 300 times, sleeping 10 ms and idling each time, until the Photos folder
        // exists or a toast appears. dir.list() stays null while the folder is missing, which is
        // what a failed save returns.
        for (int i = 0; i < 300 && dir.list() == null && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        return dir.list();
    }

    /**
     * Returns the indexes of children whose filter panel has a background. For example, it returns
     * "3" when only the fourth item is highlighted.
     */
    private static String lit(RecyclerView l) {
        String s = "";
        for (int i = 0; i < l.getChildCount(); i++) {
            View p = l.getChildAt(i).findViewById(R.id.filter_img_panel);
            if (p != null && p.getBackground() != null) s += i;
        }
        return s;
    }

    @Test
    public void listsFiltersSwitchesAndSaves() throws Exception {
        File p = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png");
        try (FileOutputStream o = new FileOutputStream(p)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        PhotoEditActivity a = start(p.getPath());
        View gl = a.findViewById(R.id.camera_view);
        // For a 30x20 photo, the view's height is two thirds of its width, within 1 px.
        assertEquals(gl.getWidth() / 1.5, gl.getHeight(), 1);
        RecyclerView l = a.findViewById(R.id.filter_list);
        // Item 1 has view type -1 and no name label, hence the null in names and no thumbnail
        // check for it.
        assertEquals(-1, l.getAdapter().getItemViewType(1));
        String[] names = {"Original", null, "Gray", "Invert", "Blur"};
        assertEquals(5, l.getChildCount());
        for (int i = 0; i < 5; i++) {
            TextView t = l.getChildAt(i).findViewById(R.id.filter_thumb_name);
            assertEquals(names[i], t == null ? null : t.getText().toString());
            if (t != null) assertNotNull(((ImageView) l.getChildAt(i).findViewById(R.id.filter_thumb_image)).getDrawable());
        }
        assertEquals("0", lit(l));
        l.getChildAt(3).performClick();
        idle();
        assertEquals("3", lit(l));
        // Item 3 is "Invert", so the filter reached through the private effectController's
        // rendererHolder must use an InvertColorFilter for forInput(false).
        RendererFilter f = (RendererFilter) ((RendererHolder) getField(getField(a, "effectController"), "rendererHolder")).b();
        assertTrue(f.forInput(false) instanceof InvertColorFilter);

        String[] saved = save(a);
        assertEquals(1, saved.length);
        // The saved name is digits followed by .png, and the button, list and spinner return to
        // their idle state.
        assertTrue(saved[0].matches("\\d+\\.png"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.VISIBLE, l.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rotate_loading).getVisibility());
        // The first broadcast carries the saved file's file uri, which the media scan uses.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(new File(dir, saved[0])), scan.getData());
        Bitmap b = BitmapFactory.decodeFile(new File(dir, saved[0]).getPath());
        assertEquals(30, b.getWidth());
        assertEquals(20, b.getHeight());
    }

    @Test
    public void noPhotoLoadsNothingAndSaveFails() throws Exception {
        PhotoEditActivity a = start(null);
        View gl = a.findViewById(R.id.camera_view);
        // Without a photo, the GL view takes its parent's full height.
        assertEquals(((View) gl.getParent()).getHeight(), gl.getHeight());
        assertNull(save(a));
        assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
    }
}
