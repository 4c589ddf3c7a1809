/*
 * Stand-in for the KMedia library: PlayerView, written from this app's calls
 * (setSurfaceView(View), setOrientationHelper(Activity, int), setPlayer(IPlayer),
 * getOrientationHelper(), finish()). A FrameLayout that shows the video surface (handed on to the
 * player's android.media.MediaPlayer through its SurfaceHolder) under its control layers: the
 * children with the app ids k_ctrl_layer_port and k_ctrl_layer_land are shown in portrait and in
 * landscape respectively. Full screen is reached through OrientationHelper
 * (Activity.setRequestedOrientation); in landscape the view fills its parent and the window hides
 * the status bar.
 */
package com.jcodeing.kmedia.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jcodeing.kmedia.IPlayer;
import com.jcodeing.kmedia.assist.OrientationHelper;

public class PlayerView extends FrameLayout {

    private SurfaceHolder surfaceHolder;
    private IPlayer player;
    private OrientationHelper orientationHelper;
    private Boolean landscapeShown;
    private int portraitHeight;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            if (player != null) player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (player != null) player.setDisplay(null);
        }
    };

    private final OrientationHelper.OnOrientationChangedListener orientationListener =
            new OrientationHelper.OnOrientationChangedListener() {
                @Override
                public void onOrientationChanged(OrientationHelper.Orientation orientation) {
                    applyMode(orientation == OrientationHelper.Orientation.LANDSCAPE);
                }
            };

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyMode(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /** Puts {@code view} (a SurfaceView) under the control layers, filling the player view. */
    public void setSurfaceView(View view) {
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            holder.addCallback(surfaceCallback);
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                surfaceHolder = holder;
                if (player != null) player.setDisplay(holder);
            }
        }
    }

    /**
     * Gives the view an OrientationHelper for {@code activity}. The app passes order 2: the screen
     * turns only through goLandscape/goPortrait (this stand-in never follows the device sensor).
     */
    public void setOrientationHelper(Activity activity, int order) {
        orientationHelper = new OrientationHelper(activity);
        orientationHelper.setOnOrientationChangedListener(orientationListener);
    }

    public OrientationHelper getOrientationHelper() {
        return orientationHelper;
    }

    /** Shows {@code player}'s video here and gives it to the control layers; null detaches. */
    public PlayerView setPlayer(IPlayer player) {
        if (this.player != null && this.player != player) {
            this.player.setDisplay(null);
        }
        this.player = player;
        if (player != null && surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        giveLayersPlayer(this, player);
        return this;
    }

    public IPlayer getPlayer() {
        return player;
    }

    /** Detaches the player and releases the orientation helper (it stays readable). */
    public void finish() {
        setPlayer(null);
        if (orientationHelper != null) orientationHelper.release();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyMode(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyMode(false);
        }
    }

    private void giveLayersPlayer(ViewGroup group, IPlayer player) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ControlLayerView) {
                ((ControlLayerView) child).setPlayer(player);
            } else if (child instanceof ViewGroup) {
                giveLayersPlayer((ViewGroup) child, player);
            }
        }
    }

    private void applyMode(boolean landscape) {
        View port = ControlLayerView.find(this, "k_ctrl_layer_port");
        View land = ControlLayerView.find(this, "k_ctrl_layer_land");
        if (port != null) port.setVisibility(landscape ? GONE : VISIBLE);
        if (land != null) land.setVisibility(landscape ? VISIBLE : GONE);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return; // not in a parent yet: only the layers are switched
        }
        if (landscapeShown == null ? !landscape : landscapeShown == landscape) {
            return; // nothing to undo or already shown this way
        }
        landscapeShown = landscape;
        if (landscape) {
            portraitHeight = lp.height;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.height = portraitHeight;
        }
        setLayoutParams(lp);
        Activity activity = activity();
        if (activity != null) {
            if (landscape) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private Activity activity() {
        if (orientationHelper != null) return orientationHelper.getActivity();
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
