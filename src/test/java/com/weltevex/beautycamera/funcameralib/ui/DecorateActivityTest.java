/*
 * Tests DecorateActivity on photo and video files placed in external storage's DCIM folder. The
 * activity is started through the "saved_media_file" and "saved_media_type" extras: 1 is a photo,
 * 0 a video, and -1 makes it finish at once. Save copies the file into Camera/Photos or
 * Camera/Videos. Share copies it again and starts a chooser wrapping a send intent with a content
 * uri from the FileProvider. Setup runs async tasks inline and captures each created MediaPlayer
 * in mp, so the video test can follow its state.
 */
package com.weltevex.beautycamera.funcameralib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.nut.selfie.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DecorateActivityTest {
    private final File ext = Environment.getExternalStorageDirectory();
    private MediaPlayer mp;

    @Before
    public void set() throws Exception {
        Field c = FileProvider.class.getDeclaredField("sCache"); // roots cached from an earlier test's storage dir
        c.setAccessible(true);
        ((Map<?, ?>) c.get(null)).clear();
        // AsyncTask bodies run inline on the caller, so save and share finish within the click and
        // the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every source gets a 1000 ms duration and no preparation delay, so the video can start
        // right away.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps the most recently created player for state().
        ShadowMediaPlayer.setCreateListener((p, s) -> mp = p);
    }

    @Test
    public void photo() throws Exception {
        File f = file("p.png");
        // Writes a real 4x4 PNG so the activity can decode it into the preview.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        Activity a = start(1, f).get();
        ImageView img = a.findViewById(R.id.img_preview);
        assertEquals(View.VISIBLE, img.getVisibility());
        assertNotNull(((BitmapDrawable) img.getDrawable()).getBitmap());
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25); // file uris throw from 24 on
        try {
            saveShare(a, f, "Photos", "image/*");
        } finally {
            // Restored in finally so later tests see the real SDK level even if saveShare fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void video() throws Exception {
        File f = file("v.mp4");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        ActivityController<DecorateActivity> c = start(0, f);
        Activity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.img_preview).getVisibility());
        // The video starts looping once set up. Pausing and resuming the activity moves the player
        // to PAUSED and back to STARTED.
        assertEquals(STARTED, state());
        assertTrue(mp.isLooping());
        c.pause();
        assertEquals(PAUSED, state());
        c.resume();
        assertEquals(STARTED, state());
        saveShare(a, f, "Videos", "video/*");
        // Tearing the activity down deletes the source file and ends the player.
        c.pause().stop().destroy();
        assertFalse(f.exists());
        assertEquals(END, state());
    }

    @Test
    public void exits() throws Exception {
        File f = file("c.png");
        f.createNewFile();
        Activity a = start(1, f).get();
        // Back finishes the activity and keeps the file. Cancel finishes it and deletes the file.
        a.findViewById(R.id.btn_frag_back).performClick();
        assertTrue(a.isFinishing());
        assertTrue(f.exists());
        a = start(1, f).get();
        a.findViewById(R.id.btn_frag_decorate_cancel).performClick();
        assertTrue(a.isFinishing());
        assertFalse(f.exists());
        // Recreated because cancel deleted it. Type -1 then finishes the activity during setup.
        f.createNewFile();
        assertTrue(start(-1, f).get().isFinishing());
    }

    /**
     * Save must write an identical copy into Camera/dir and start nothing. The copy is deleted so
     * that share has to write it again itself. Share's chooser wraps an ACTION_SEND with the given
     * MIME type and a content uri whose path ends in the same relative path.
     */
    private void saveShare(Activity a, File f, String dir, String type) throws Exception {
        File out = new File(ext, "Camera/" + dir + "/" + f.getName());
        byte[] data = Files.readAllBytes(f.toPath());
        a.findViewById(R.id.btn_frag_decorate_save).performClick();
        idle();
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        assertEquals(View.GONE, a.findViewById(R.id.rotate_loading).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
        out.delete();
        a.findViewById(R.id.btn_frag_decorate_share).performClick();
        idle();
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        Intent ch = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, ch.getAction());
        Intent s = ch.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals(type, s.getType());
        Uri u = s.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", u.getScheme());
        assertEquals("com.nut.selfie.camera.fileprovider", u.getAuthority());
        assertTrue(u.getPath(), u.getPath().endsWith("/Camera/" + dir + "/" + f.getName()));
    }

    /**
     * setup runs the activity from create through resume, and idle lets the work it posts finish.
     */
    private ActivityController<DecorateActivity> start(int type, File f) {
        Intent i = new Intent().putExtra("saved_media_file", f.getPath()).putExtra("saved_media_type", type);
        ActivityController<DecorateActivity> c = Robolectric.buildActivity(DecorateActivity.class, i).setup();
        idle();
        return c;
    }

    private ShadowMediaPlayer.State state() {
        return shadowOf(mp).getState();
    }

    private File file(String name) {
        File d = new File(ext, "DCIM");
        d.mkdirs();
        return new File(d, name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
