/*
 * Stand-in for the KMedia library: ControlLayerView, the base class of this app's control layers
 * (com.calriza.widget.video.MainPortCtrlLayer / MainLandCtrlLayer), written from what such a
 * subclass needs: the three View constructors and getDefaultLayoutId() (the layout inflated into
 * the layer). PlayerView gives the layer its IPlayer. Views in the
 * layer's layout with the ids k_play, k_pause (buttons), k_position_tv, k_duration_tv (texts) and
 * k_progress_bar (a SeekBar or ProgressBar) are driven by hand-on to that player when the app
 * defines those ids; otherwise the layer is a plain FrameLayout.
 *
 * Note for subclasses: getDefaultLayoutId() runs inside this constructor, before the subclass's
 * own field initialisers.
 */
package com.jcodeing.kmedia.video;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jcodeing.kmedia.IPlayer;

public class ControlLayerView extends FrameLayout {

    private static final long UPDATE_INTERVAL_MS = 500;

    protected IPlayer player;

    private View playView;
    private View pauseView;
    private TextView positionView;
    private TextView durationView;
    private ProgressBar progressView;
    private boolean userSeeking;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateViews();
            if (player != null && isAttachedToWindow()) {
                postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    public ControlLayerView(Context context) {
        this(context, null);
    }

    public ControlLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = getDefaultLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        bindSmartViews();
    }

    /** The layout inflated into this layer; 0 (the default) inflates nothing. */
    protected int getDefaultLayoutId() {
        return 0;
    }

    /** Called by PlayerView.setPlayer; null detaches the layer from its player. */
    public void setPlayer(IPlayer player) {
        this.player = player;
        removeCallbacks(updater);
        if (player != null && isAttachedToWindow()) {
            post(updater);
        } else {
            updateViews();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player != null) {
            removeCallbacks(updater);
            post(updater);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updater);
        super.onDetachedFromWindow();
    }

    /** The view below {@code root} with the app's id {@code name}; null if the app defines no such id. */
    static View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private void bindSmartViews() {
        playView = find(this, "k_play");
        pauseView = find(this, "k_pause");
        View position = find(this, "k_position_tv");
        positionView = position instanceof TextView ? (TextView) position : null;
        View duration = find(this, "k_duration_tv");
        durationView = duration instanceof TextView ? (TextView) duration : null;
        View progress = find(this, "k_progress_bar");
        progressView = progress instanceof ProgressBar ? (ProgressBar) progress : null;

        if (playView != null) {
            playView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) player.start();
                    updateViews();
                }
            });
        }
        if (pauseView != null) {
            pauseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) player.pause();
                    updateViews();
                }
            });
        }
        if (progressView instanceof SeekBar) {
            ((SeekBar) progressView).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && positionView != null) {
                        positionView.setText(format(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    userSeeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    userSeeking = false;
                    if (player != null) player.seekTo(seekBar.getProgress());
                }
            });
        }
    }

    private void updateViews() {
        boolean playing = player != null && player.isPlaying();
        if (playView != null) playView.setVisibility(playing ? GONE : VISIBLE);
        if (pauseView != null) pauseView.setVisibility(playing ? VISIBLE : GONE);
        long position = player == null ? 0 : player.getCurrentPosition();
        long duration = player == null ? 0 : player.getDuration();
        if (positionView != null && !userSeeking) positionView.setText(format(position));
        if (durationView != null) durationView.setText(format(duration));
        if (progressView != null && !userSeeking) {
            progressView.setMax((int) Math.max(duration, 0));
            progressView.setProgress((int) Math.max(position, 0));
        }
    }

    private static String format(long ms) {
        return DateUtils.formatElapsedTime(Math.max(ms, 0) / 1000);
    }
}
