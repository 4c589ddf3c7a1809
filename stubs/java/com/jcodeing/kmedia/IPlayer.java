/*
 * Stand-in for the KMedia library: the IPlayer interface with its nested Listener, written from
 * this app's calls (DetailVideoActivity implements all IPlayer.Listener methods; PlayerView and
 * ControlLayerView drive the player through the other members). Implemented by Player, which
 * hands on to android.media.MediaPlayer.
 */
package com.jcodeing.kmedia;

import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;

public interface IPlayer {

    /** Nothing loaded, or released. */
    int STATE_IDLE = 1;
    /** A source is being prepared. */
    int STATE_BUFFERING = 2;
    /** Prepared: playing or paused. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    /** Loads {@code uri} and starts playing it once prepared; false if it could not be loaded. */
    boolean play(Uri uri);

    /** Resumes (or starts) playback; false if nothing is loaded. */
    boolean start();

    /** Pauses playback; false if it was not playing. */
    boolean pause();

    void seekTo(long positionMs);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    /** The surface the video is drawn on (null detaches it). */
    void setDisplay(SurfaceHolder holder);

    void addListener(Listener listener);

    /** Stops and releases the underlying media player; the player cannot be used afterwards. */
    void shutdown();

    /** Player events; every method is called on the main thread. */
    interface Listener {
        /** This listener was added to a player. */
        void onAdded();

        /** This listener was removed (or the player shut down). */
        void onRemoved();

        /** Not sent by this stand-in (no media-button or notification intents). */
        boolean onIntent(Intent intent);

        /** About once a second while playing, in milliseconds. */
        boolean onPlayProgress(long position, long duration);

        /** Not sent by this stand-in. */
        void onPositionUnitProgress(long position, int posUnitIndex, int posUnitState);

        /** Not sent by this stand-in. */
        void onABProgress(long position, long duration, int abState);

        /** Not sent by this stand-in (no notification). */
        void onNotificationRequired(int order);

        /** Not sent by this stand-in (no audio focus handling). */
        boolean onAudioFocusChange(int focusChange);

        void onPrepared();

        int onCompletion();

        void onBufferingUpdate(int percent);

        void onSeekComplete();

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);

        boolean onError(int what, int extra, Exception e);

        boolean onInfo(int what, int extra);

        /** One of the STATE_ constants. */
        void onStateChanged(int playbackState);
    }
}
