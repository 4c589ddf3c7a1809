/*
 * Plays a local video file passed in the intent extra "File", using a kmedia Player backed by
 * ExoMediaPlayer, and switches between portrait and landscape control layers. initData creates the
 * player, reads the file and shows its URL-decoded name as the title. setVideoPlayer then attaches
 * the surface, orientation helper, player and control layers before playback starts. Landscape
 * hides the header bar. Back in landscape only returns to portrait; otherwise the view is finished
 * and the player shut down, which onDestroy also does. onPause pauses playback.
 */
package com.calriza.activitynew.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.jcodeing.kmedia.Player;
import com.jcodeing.kmedia.assist.OrientationHelper;
import com.jcodeing.kmedia.exo.ExoMediaPlayer;
import com.jcodeing.kmedia.video.PlayerView;
import com.calriza.R;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.calriza.widget.video.MainLandCtrlLayer;
import com.calriza.widget.video.MainPortCtrlLayer;

import java.io.File;
import java.net.URLDecoder;

public class OfflinePlayActivity extends BaseActivity {

    @BindView(R.id.playerView)
    PlayerView playerView;

    @BindView(R.id.textView_title)
    TextView tvTitle;

    @BindView(R.id.layout_head_mode)
    LinearLayout mHeadModeLayout;

    @BindView(R.id.k_ctrl_layer_port)
    MainPortCtrlLayer mMainPortCtrlLayer;

    @BindView(R.id.k_ctrl_layer_land)
    MainLandCtrlLayer mMainLandCtrlLayer;

    private Player player;
    private File videoFile;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_offline_play);
        StatusBarUtil.setLightMode(this,false);
    }

    @Override
    public void initData() {
        player = new Player(this).init(new ExoMediaPlayer(this));
        // When the extra is missing, videoFile is null and getName below throws
        // NullPointerException. The generic catch absorbs it, the title stays empty, and
        // setVideoPlayer shows a toast instead of playing.
        videoFile = (File) getIntent().getSerializableExtra("File");
        String fileName = "";
        try {
            // Percent escapes in the name are decoded; for example "a%20b.mp4" becomes "a b.mp4".
            fileName = URLDecoder.decode(videoFile.getName(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvTitle.setText(fileName);
        setVideoPlayer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any other orientation value leaves the header's visibility as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mHeadModeLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mHeadModeLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.layout_left,R.id.iv_full_screen
            ,R.id.iv_normal_screen,R.id.iv_normal_screen1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                onBackPressed();
                break;
            case R.id.iv_full_screen:
                playerView.getOrientationHelper().goLandscape();
                break;
            case R.id.iv_normal_screen:
            case R.id.iv_normal_screen1:
                playerView.getOrientationHelper().goPortrait();
                break;
        }
    }

    private void setVideoPlayer() {
        playerView.setSurfaceView(new SurfaceView(this));
        playerView.setOrientationHelper(this, 2);

        // The player is attached before the control layers are set up and before play is called.
        playerView.setPlayer(player);

        setPortCtrlLayer();
        setLandCtrlLayer();

        if (videoFile == null) {
            Toasts.show(this,"无效的播放地址");
        } else {
            player.play(Uri.fromFile(videoFile));
        }
    }

    private void setPortCtrlLayer() {

    }

    private void setLandCtrlLayer() {
        if (videoFile != null) {
            // The landscape layer shows the raw file name, without the URL decoding applied to the
            // title.
            mMainLandCtrlLayer.setFullText(videoFile.getName());
        }
        // The download control is hidden because the file being played is already on the device.
        mMainLandCtrlLayer.setDownloadVisibility(false);
    }

    @Override
    public void onBackPressed() {
        if (null != playerView) {
            playerView.finish();
        }
        if (null != player) { player.shutdown(); }
        super.onBackPressed();
    }

    /**
     * The player view and player are released here too when the activity closes by another way
     * than the back key.
     */
    @Override
    protected void onDestroy() {
        if (null != playerView) {
            playerView.finish();
        }
        if (null != player) { player.shutdown(); }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != player) {
            player.pause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // With no known orientation, or in portrait, back closes the screen; in landscape it
            // only rotates to portrait. The key is consumed in every case.
            if (playerView.getOrientationHelper().getCurrentOrientation() != null) {
                if (playerView.getOrientationHelper().getCurrentOrientation() == OrientationHelper.Orientation.LANDSCAPE) {
                    playerView.getOrientationHelper().goPortrait();
                } else  onBackPressed();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
