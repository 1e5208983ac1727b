// Stand-in for ijkplayer's IMediaPlayer: ijkplayer is a native player that no registry serves; this
// keeps only the members the app calls.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

/**
 * A media player with the MediaPlayer-like calls the app makes.
 */
public interface IMediaPlayer {
    void setOnPreparedListener(OnPreparedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setSurface(Surface surface);

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void setLooping(boolean looping);

    void start();

    void stop();

    void pause();

    boolean isPlaying();

    void release();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
