/*
 * Shows one video resource. It plays the resource's source URLs in a kmedia Player inside a
 * PlayerView, lists them in a RecyclerView, and offers buying, downloading and switching between
 * portrait and landscape. initData builds the player and attaches a listener, and onResume fetches
 * the detail. setVideoDetail then fills the views and hands the URL list to setAdapter, which
 * plays the first entry. resourceModel and currentVideoUrl are the shared state: the progress
 * listener and the click handlers read them to block paid videos that have not been bought and to
 * choose what to download. The player is paused in onPause and shut down on back or destroy.
 */
package com.calriza.activitynew.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.google.gson.Gson;
import com.jcodeing.kmedia.IPlayer;
import com.jcodeing.kmedia.Player;
import com.jcodeing.kmedia.assist.OrientationHelper;
import com.jcodeing.kmedia.exo.ExoMediaPlayer;
import com.jcodeing.kmedia.video.PlayerView;
import com.calriza.Config;
import com.calriza.R;
import com.calriza.activitynew.adapter.DetailVideoAdapter;
import com.calriza.activitynew.model.OrderInfo;
import com.calriza.client.HttpUrl;
import com.calriza.client.model.ResourceModel;
import com.calriza.client.model.ResponseData;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.service.DownloadService;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;

import java.util.List;

public class DetailVideoActivity extends BaseActivity {
    private DetailVideoAdapter detailVideoAdapter;
    @BindView(R.id.button_buy)
    Button mBuyButton;
    @BindView(R.id.layout_head_mode)
    LinearLayout mLayoutHeadMode;
    @BindView(R.id.iv_left)
    ImageView mLeftImageView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    LinearLayout mTitle;
    /**
     * Single player instance for the activity; playerView drives it, and every entry in the list
     * plays through it.
     */
    private Player player;
    @BindView(R.id.playerView)
    PlayerView playerView;
    /**
     * Null until the first successful detail response, and replaced on each later resume.
     */
    private ResourceModel resourceModel;
    private String resourceModelId;
    private SharedPreferences sp;
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.tv_create_date)
    TextView tvCreateDate;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Relative video paths from the model; each is prefixed with HttpUrl.NewApiUrl before being
     * played or downloaded.
     */
    private List<String> videoList;
    /**
     * Absolute URL of the selected video; it stays empty until setAdapter runs, and iv_download
     * checks that before downloading.
     */
    private String currentVideoUrl = "";

    @Override
    public void initViews() {
        setContentView(R.layout.activity_detail_video);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
    }

    @Override
    public void initData() {
        textViewTitle.setText("视频详情");
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The player is created once here and shut down in onBackPressed or, at the latest, in
        // onDestroy.
        player = new Player(this).init(new ExoMediaPlayer(this));
        resourceModelId = getIntent().getStringExtra("ResourceModelId");
        // The view gets its own SurfaceView before the player is attached.
        playerView.setSurfaceView(new SurfaceView(this));
        playerView.setOrientationHelper(this, 2);
        playerView.setPlayer(player);
        setListener();
    }

    /**
     * 未购买的付费视频暂停播放
     */
    private void setListener() {
        player.addListener(new IPlayer.Listener() {
            @Override
            public void onAdded() {
            }

            @Override
            public void onRemoved() {
            }

            @Override
            public boolean onIntent(Intent intent) {
                return false;
            }

            @Override
            public boolean onPlayProgress(long position, long duration) {
                // The check runs on every progress callback, so a paid video that has not been
                // bought is paused as soon as playback reports progress, and the toast repeats
                // whenever playback is resumed.
                if (!resourceModel.isFree() && resourceModel.getIsPay() == 0) {
                    player.pause();
                    Toasts.show(DetailVideoActivity.this, "付费视频需购买后才能观看");
                }
                return false;
            }

            @Override
            public void onPositionUnitProgress(long position, int posUnitIndex, int posUnitState) {
            }

            @Override
            public void onABProgress(long position, long duration, int abState) {
            }

            @Override
            public void onNotificationRequired(int order) {
            }

            @Override
            public boolean onAudioFocusChange(int focusChange) {
                return false;
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public int onCompletion() {
                return 0;
            }

            @Override
            public void onBufferingUpdate(int percent) {
            }

            @Override
            public void onSeekComplete() {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                           float pixelWidthHeightRatio) {
            }

            @Override
            public boolean onError(int what, int extra, Exception e) {
                return false;
            }

            @Override
            public boolean onInfo(int what, int extra) {
                return false;
            }

            @Override
            public void onStateChanged(int playbackState) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume updates the pay state after a purchase; the adapter is
        // rebuilt, so playback restarts at the first video.
        getResourceVideo();
    }

    @OnClick({R.id.button_buy, R.id.imageView_left, R.id.iv_left, R.id.iv_download,
            R.id.iv_full_screen, R.id.iv_normal_screen, R.id.iv_normal_screen1})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_buy:
                // The buy button is already hidden for free or bought items by setVideoDetail;
                // this guard also keeps free items from creating an order.
                if (!resourceModel.isFree()) {
                    getOrderInfo();
                }
                break;
            case R.id.imageView_left:
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_download:
                if (!resourceModel.isFree() && resourceModel.getIsPay() == 0) {
                    Toasts.show(this, "付费视频需购买后才能下载");
                    break;
                }
                // Downloads whichever entry is currently selected, because onPlay updates
                // currentVideoUrl.
                if (!currentVideoUrl.equals("")) {
                    startDownload(currentVideoUrl);
                    break;
                }
                Toasts.show(this, "下载地址无效");
                break;
            case R.id.iv_full_screen:
                // Hides the activity's own title and header so the player fills the landscape
                // screen; the normal-screen buttons and onKeyDown restore them.
                mTitle.setVisibility(View.GONE);
                mLayoutHeadMode.setVisibility(View.GONE);
                playerView.getOrientationHelper().goLandscape();
                break;
            case R.id.iv_normal_screen:
            case R.id.iv_normal_screen1:
                mTitle.setVisibility(View.VISIBLE);
                mLayoutHeadMode.setVisibility(View.VISIBLE);
                playerView.getOrientationHelper().goPortrait();
                break;
            default:
                break;
        }
    }

    /**
     * 获取视频详情
     */
    private void getResourceVideo() {
        OkHttpClientManager.postAsyn(HttpUrl.Resource_Detail, new OkHttpClientManager.ResultCallback<ResponseData>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(DetailVideoActivity.this);
                    }

                    @Override
                    public void onResponse(ResponseData responseData) {
                        // Non-"0000" results are ignored silently, and the view keeps the previous
                        // detail, if there was one.
                        if (responseData.getResult().equals("0000")) {
                            Gson gson = new Gson();
                            // The payload is serialised back to JSON and parsed again to produce a
                            // typed ResourceModel.
                            resourceModel = gson.fromJson(gson.toJson(responseData.getData()), ResourceModel.class);

                            if (resourceModel != null) {
                                setVideoDetail();
                            }
                        }
                    }
                }, new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, ""))
                , new OkHttpClientManager.Param("itemId", resourceModelId));
    }

    /**
     * 生成订单
     */
    private void getOrderInfo() {
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.Pay_Order, new OkHttpClientManager.ResultCallback<ResponseData>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        Toasts.clientEx(DetailVideoActivity.this);
                    }

                    @Override
                    public void onResponse(ResponseData responseData) {
                        dismissProgress();
                        // On success the order is handed to AllPaymentActivity; onResume refetches
                        // the detail on return, so the pay state is updated.
                        if (responseData.getResult().equals("0000")) {
                            Gson gson = new Gson();
                            OrderInfo orderInfo = gson.fromJson(gson.toJson(responseData.getData()), OrderInfo.class);
                            startActivity(new Intent(DetailVideoActivity.this, AllPaymentActivity.class)
                                    .putExtra("orderInfo", orderInfo));
                        }
                    }
                }, new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, ""))
                , new OkHttpClientManager.Param("itemId", resourceModelId));
    }

    private void setVideoDetail() {
        tvTitle.setText(resourceModel.getItemTitle());
        tvCreateDate.setText("发布于" + resourceModel.getCreateTime());
        tvPrice.setText(resourceModel.isFree() ? "免费"
                : "¥" + resourceModel.getPrice());
        tvDescription.setText(Html.fromHtml(resourceModel.getItemDesc()));

        // Visible only for a paid video with isPay 0; free or bought videos hide it.
        mBuyButton.setVisibility(resourceModel.isFree() || resourceModel.getIsPay() != 0 ? View.GONE : View.VISIBLE);
        videoList = resourceModel.getSourceUrl();
        // A null or empty list leaves the player idle and currentVideoUrl empty.
        if (videoList != null && !videoList.isEmpty()) {
            setAdapter();
        }
    }

    /**
     * 设置视频播放URL
     */
    private void setVideoPlayer(String videoUrl) {
        player.play(Uri.parse(videoUrl));
    }

    /**
     * 开始下载视频
     */
    private void startDownload(String url) {
        startService(new Intent(DetailVideoActivity.this, DownloadService.class)
                .putExtra("download_url", url)
                .putExtra("download_path", Config.videoSdCardPath)
                .putExtra("download_size", 10000000));
        // Only confirms that the service was started; actual progress or failure is not reported
        // on this screen.
        Toasts.show(DetailVideoActivity.this, "已加入下载列表");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The back arrow is hidden in landscape and shown again in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //方向为横向
            mLeftImageView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//方向为竖向
            mLeftImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter on every call, so each successful detail fetch replaces the list and
     * resets the selection to 0.
     */
    private void setAdapter() {
        detailVideoAdapter = new DetailVideoAdapter(this, videoList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(detailVideoAdapter);
        detailVideoAdapter.setOnPlayListener(new DetailVideoAdapter.OnPlayListener() {
            @Override
            public void onPlay(int selected) {
                detailVideoAdapter.setSelected(selected);

                // currentVideoUrl is set before playback so the download button follows the entry
                // just chosen; e.g. selected 2 plays NewApiUrl + videoList.get(2).
                currentVideoUrl = HttpUrl.NewApiUrl + videoList.get(selected);
                player.play(Uri.parse(HttpUrl.NewApiUrl + videoList.get(selected)));
            }
        });

        // Safe to read index 0 because setVideoDetail calls this only for a non-empty list.
        currentVideoUrl = HttpUrl.NewApiUrl + videoList.get(0);
        setVideoPlayer(currentVideoUrl);
        detailVideoAdapter.setSelected(0);
    }

    @Override
    protected void onPause() {
        // Only paused here; the player is released in onBackPressed or onDestroy.
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the view and the player before the activity finishes, so audio stops as soon as
        // the user leaves.
        if (playerView != null)
            playerView.finish();
        if (player != null)
            player.shutdown();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Repeats the teardown for exits that do not pass through onBackPressed.
        if (playerView != null)
            playerView.finish();
        if (player != null)
            player.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event of a press is handled here; repeated events fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 横屏时返回键先切回竖屏
            if (playerView.getOrientationHelper().getCurrentOrientation() != null &&
                    playerView.getOrientationHelper().getCurrentOrientation() == OrientationHelper.Orientation.LANDSCAPE) {
                mTitle.setVisibility(View.VISIBLE);
                mLayoutHeadMode.setVisibility(View.VISIBLE);
                playerView.getOrientationHelper().goPortrait();
            } else {
                onBackPressed();
            }
            // The event is consumed in both branches, so the default back handling does not run a
            // second time.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
