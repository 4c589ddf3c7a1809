/*
 * Stand-in for the KMedia library: Player, written from this app's calls
 * (new Player(Context).init(IMediaPlayer), play(Uri), pause(), shutdown(), addListener(Listener)).
 * Hands on to the IMediaPlayer it is given (ExoMediaPlayer, i.e. android.media.MediaPlayer) and
 * reports to IPlayer.Listener on the main thread, including a progress tick about once a second
 * while playing.
 */
package com.jcodeing.kmedia;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public final class Player implements IPlayer {

    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private IMediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean shutdown;
    private SurfaceHolder display;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || shutdown || !mediaPlayer.isPlaying()) {
                return;
            }
            long position = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();
            for (Listener l : snapshot()) {
                l.onPlayProgress(position, duration);
            }
            // A listener may have paused the player.
            if (mediaPlayer != null && !shutdown && mediaPlayer.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public Player(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Sets the media engine; returns this player. */
    public Player init(IMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setListener(engineListener);
        return this;
    }

    @Override
    public boolean play(Uri uri) {
        if (mediaPlayer == null || shutdown || uri == null) {
            return false;
        }
        handler.removeCallbacks(progressTick);
        try {
            mediaPlayer.reset();
            if (display != null) {
                mediaPlayer.setDisplay(display);
            }
            mediaPlayer.setDataSource(context, uri);
            playWhenReady = true;
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            playWhenReady = false;
            setState(STATE_IDLE);
            for (Listener l : snapshot()) {
                l.onError(-1, 0, e);
            }
            return false;
        }
    }

    @Override
    public boolean start() {
        if (mediaPlayer == null || shutdown) {
            return false;
        }
        playWhenReady = true;
        if (state == STATE_READY || state == STATE_ENDED) {
            mediaPlayer.start();
            setState(STATE_READY);
            startProgress();
        }
        return state != STATE_IDLE;
    }

    @Override
    public boolean pause() {
        if (mediaPlayer == null || shutdown) {
            return false;
        }
        boolean wasPlaying = mediaPlayer.isPlaying() || (state == STATE_BUFFERING && playWhenReady);
        playWhenReady = false;
        mediaPlayer.pause();
        handler.removeCallbacks(progressTick);
        return wasPlaying;
    }

    @Override
    public void seekTo(long positionMs) {
        if (mediaPlayer != null && !shutdown) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && !shutdown && mediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer == null || shutdown ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null || shutdown ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (mediaPlayer != null && !shutdown) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            listener.onAdded();
        }
    }

    @Override
    public void shutdown() {
        if (shutdown) {
            return;
        }
        handler.removeCallbacks(progressTick);
        playWhenReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.setListener(null);
            mediaPlayer.release();
        }
        shutdown = true;
        setState(STATE_IDLE);
        for (Listener l : snapshot()) {
            listeners.remove(l);
            l.onRemoved();
        }
    }

    private void startProgress() {
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (Listener l : snapshot()) {
                l.onStateChanged(newState);
            }
        }
    }

    private List<Listener> snapshot() {
        return new ArrayList<>(listeners);
    }

    private final IMediaPlayer.Listener engineListener = new IMediaPlayer.Listener() {
        @Override
        public void onPrepared() {
            setState(STATE_READY);
            for (Listener l : snapshot()) {
                l.onPrepared();
            }
            if (playWhenReady && mediaPlayer != null && !shutdown) {
                mediaPlayer.start();
                startProgress();
            }
        }

        @Override
        public void onCompletion() {
            handler.removeCallbacks(progressTick);
            setState(STATE_ENDED);
            for (Listener l : snapshot()) {
                l.onCompletion();
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
            for (Listener l : snapshot()) {
                l.onBufferingUpdate(percent);
            }
        }

        @Override
        public void onSeekComplete() {
            for (Listener l : snapshot()) {
                l.onSeekComplete();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            for (Listener l : snapshot()) {
                l.onVideoSizeChanged(width, height, 0, 1f);
            }
        }

        @Override
        public boolean onError(int what, int extra) {
            handler.removeCallbacks(progressTick);
            playWhenReady = false;
            setState(STATE_IDLE);
            for (Listener l : snapshot()) {
                l.onError(what, extra, null);
            }
            // Always true: an error ends this source without a completion event.
            return true;
        }

        @Override
        public boolean onInfo(int what, int extra) {
            boolean handled = false;
            for (Listener l : snapshot()) {
                handled |= l.onInfo(what, extra);
            }
            return handled;
        }
    };
}
