/*
 * Robolectric tests that drive VideoPlayerController and check, after each call, the shadow state
 * of the MediaPlayer behind the stub IjkMediaPlayer. Each test calls start() first to create the
 * player, fetch that MediaPlayer into mp and set a source. st() idles the main looper so that
 * posted preparation and listener callbacks run before the state is read.
 */
package com.weltevex.beautycamera.funcameralib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerControllerTest {
    private final VideoPlayerController c = new VideoPlayerController();
    private MediaPlayer mp;

    private void start() throws Exception {
        // Every source gets a duration of 1000 ms and a preparation delay of 0, so prepareAsync
        // completes as soon as the main looper is idled.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        c.createPlayer();
        Field f = IjkMediaPlayer.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        mp = (MediaPlayer) f.get(c.getPlayer());
        // Any MediaPlayer call from a state that does not allow it now fails the test, so a
        // wrong-state call cannot slip through.
        shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        c.setDataSource("/sdcard/v.mp4");
    }

    private State st() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mp).getState();
    }

    @Test
    public void playsLoopingOncePreparedPausesResumesStops() throws Exception {
        start();
        boolean[] seen = new boolean[2];
        // Records that the listener receives the same player that getPlayer returns, and that
        // playback had already started when the listener ran.
        c.setPreparedListener(p -> { seen[0] = p == c.getPlayer(); seen[1] = p.isPlaying(); });
        c.prepare();
        assertTrue(mp.isLooping());
        assertEquals(State.STARTED, st());
        assertTrue(seen[0] && seen[1] && c.getPlayer().isPlaying());
        c.pause();
        assertFalse(c.getPlayer().isPlaying());
        assertEquals(State.PAUSED, st());
        c.resume();
        assertEquals(State.STARTED, st());
        c.stop();
        assertEquals(State.STOPPED, st());
        c.release();
        assertEquals(State.END, st());
        assertNull(c.getPlayer());
        // Once the player is released, each of these calls must do nothing rather than throw.
        c.prepare(); c.resume(); c.pause(); c.stop(); c.release();
    }

    @Test
    public void callsFromWrongStatesDoNothing() throws Exception {
        start();
        c.resume(); c.pause(); c.stop();
        assertEquals(State.INITIALIZED, st());
        c.prepare();
        // While the player is still preparing, a resume and a second prepare are both ignored.
        c.resume(); c.prepare();
        assertEquals(State.PREPARING, shadowOf(mp).getState());
        assertEquals(State.STARTED, st());
        c.stop();
        c.resume(); c.pause(); c.stop();
        assertEquals(State.STOPPED, st());
        // From STOPPED, prepare prepares the player again and playback restarts.
        c.prepare();
        assertEquals(State.STARTED, st());
    }
}
