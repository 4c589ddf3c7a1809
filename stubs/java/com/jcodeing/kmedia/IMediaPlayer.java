/*
 * Stand-in for the KMedia library: IMediaPlayer, the media engine a Player is initialised with
 * (Player.init(IMediaPlayer)), written from this app's calls (new ExoMediaPlayer(Context) passed
 * to init). ExoMediaPlayer implements it by handing on to android.media.MediaPlayer.
 */
package com.jcodeing.kmedia;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface IMediaPlayer {

    void setDataSource(Context context, Uri uri) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void seekTo(long positionMs);

    /** Back to the idle state, ready for a new data source. */
    void reset();

    void release();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void setDisplay(SurfaceHolder holder);

    void setListener(Listener listener);

    /** Engine events, on the thread that created the engine (the main thread here). */
    interface Listener {
        void onPrepared();

        void onCompletion();

        void onBufferingUpdate(int percent);

        void onSeekComplete();

        void onVideoSizeChanged(int width, int height);

        /** Return true if handled (onCompletion is then not sent). */
        boolean onError(int what, int extra);

        boolean onInfo(int what, int extra);
    }
}
