/*
 * Wraps an IjkMediaPlayer with its own state field, so calls that don't fit the current state are
 * ignored. The expected order is createPlayer, then setDataSource and setSurface, then prepare.
 * onPrepared then moves to PREPARED, starts playback at once and notifies the optional listener.
 * pause and resume switch between PLAYING and PAUSED, and stop allows a later prepare. release
 * stops the player, detaches the surface, frees it and clears the field, so createPlayer is needed
 * before further use.
 */
package com.weltevex.beautycamera.funcameralib.ui;

import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerController implements IMediaPlayer.OnPreparedListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;

    protected IMediaPlayer player;
    private IMediaPlayer.OnPreparedListener preparedListener;

    /**
     * Changed only by this class; createPlayer resets it to IDLE.
     */
    private int state = STATE_IDLE;

    /**
     * Starts only from PREPARED or PAUSED, so a resume during preparation does nothing and
     * onPrepared starts playback later.
     */
    private void resumeIfPrepared() {
        if (player == null) return;
        if (state == STATE_PREPARED || state == STATE_PAUSED) {
            player.start();
            state = STATE_PLAYING;
        }
    }

    public void createPlayer() {
        state = STATE_IDLE;
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(this);

        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                return false;
            }
        });
    }

    public void setSurface(Surface surface) {
        if (getPlayer() != null) getPlayer().setSurface(surface);
    }

    /**
     * An IOException is only printed and the state is left as it is, so a later prepare still
     * runs.
     */
    public void setDataSource(String filePath) {
        try {
            player.setDataSource(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public IMediaPlayer getPlayer() {
        return player;
    }

    /**
     * Only IDLE or STOPPED can prepare, and looping is turned on so the clip repeats.
     */
    public void prepare() {
        if (player == null) return;
        if (state == STATE_IDLE || state == STATE_STOPPED) {
            player.prepareAsync();
            player.setLooping(true);
            state = STATE_PREPARING;
        }
    }

    public void stop() {
        if (player == null) return;
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            player.stop();
            state = STATE_STOPPED;
        }
    }

    /**
     * Needs both the player reporting that it is playing and the state being PLAYING.
     */
    public void pause() {
        if (player == null) return;
        if (player.isPlaying()) {
            if (state == STATE_PLAYING) {
                player.pause();
                state = STATE_PAUSED;
            }
        }
    }

    public void resume() {
        resumeIfPrepared();
    }

    /**
     * stop runs first so the player is halted before release. Clearing the field makes the other
     * methods return early until createPlayer is called again.
     */
    public void release() {
        stop();
        if (player != null) {
            player.setSurface(null);
            player.release();
        }

        player = null;
    }

    /**
     * Playback starts before the outside listener is told.
     */
    @Override public void onPrepared(IMediaPlayer iMediaPlayer) {
        state = STATE_PREPARED;
        resumeIfPrepared();

        if (preparedListener != null) {
            preparedListener.onPrepared(iMediaPlayer);
        }
    }
}
