/*
 * Lists downloaded video files found under Config.videoSdCardPath and lets the user play or delete
 * each one. The folder is read through DownloadService in onResume, when the com.video.download
 * broadcast arrives with action 2, and 200 ms after a delete. Each non-null read goes to
 * setDownloadAdapter, which builds the adapter on its first call and then only updates it. Tapping
 * a file opens a single-choice dialog built from offlineVideo, whose chosen index selects play or
 * delete. The receiver is registered in initData and unregistered in onDestroy.
 */
package com.calriza.activitynew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.Config;
import com.calriza.R;
import com.calriza.activitynew.adapter.VideoDownloadAdapter;
import com.calriza.service.DownloadService;
import com.calriza.util.DialogUtils;
import com.calriza.util.FileUtils;
import com.calriza.util.StatusBarUtil;

import java.io.File;
import java.util.List;

public class VideoDownloadActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.textView_title)
    TextView tvTitle;

    /**
     * Dialog labels; their order must match the switch in setDownloadAdapter, where index 0 plays
     * and index 1 deletes.
     */
    public  static final String[] offlineVideo = new String[]{"播放","删除"};

    private List<File> fileList;
    private DownloadService downloadService;
    private VideoDownloadAdapter videoDownloadAdapter;
    private UpdateUIBroadcastReceiver broadcastReceiver;

    @Override
    public void initViews() {

        setContentView(R.layout.activity_video_download);
        StatusBarUtil.setLightMode(this,false);
    }

    @Override
    public void initData() {
        tvTitle.setText("视频下载");
        // Created directly with new and used here only to call getDownloadVideo.
        downloadService = new DownloadService();
        registerBroadcast();
    }


    @Override
    protected void onResume() {
        super.onResume();
        fileList = downloadService.getDownloadVideo(Config.videoSdCardPath);
        // A null list leaves the adapter and the rows already shown unchanged.
        if(fileList!=null) {
            setDownloadAdapter();
        }
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.video.download");
        broadcastReceiver = new UpdateUIBroadcastReceiver();
        registerReceiver(broadcastReceiver, intentFilter);
    }

    class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            bundle.getSerializable("download");
            // Only action 2 re-reads the folder; every other action value is ignored.
            switch (bundle.getInt("action")) {
                case 2:
                    fileList = downloadService.getDownloadVideo(Config.videoSdCardPath);
                    if(fileList!=null) {
                        setDownloadAdapter();
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.layout_left})
    public void onClick(View view) {
        if(view.getId()== R.id.layout_left) {
            onBackPressed();
        }

    }

    private void setDownloadAdapter() {
        // The first call creates the adapter and sets the layout manager; later calls hand the new
        // list to update.
        if (videoDownloadAdapter == null) {
            videoDownloadAdapter = new VideoDownloadAdapter(this, fileList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(videoDownloadAdapter);
        } else {
            videoDownloadAdapter.update(fileList);
        }

        // The click listener is set again on every refresh, whether the adapter was just created
        // or only updated.
        videoDownloadAdapter.setOnVideoItemClickListener(new VideoDownloadAdapter.OnVideoItemClickListener() {
            @Override
            public void onItemClick(final File file) {

                DialogUtils.showSingleSelectedDialog(VideoDownloadActivity.this, offlineVideo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        switch (position) {
                            case 0:
                                // File is Serializable, so it travels to OfflinePlayActivity as
                                // the extra named "File".
                                startActivity(new Intent(VideoDownloadActivity.this, OfflinePlayActivity.class)
                                        .putExtra("File", file));
                                break;
                            case 1:
                                FileUtils.deleteFile(file);
                                /**
                                 * 删除后延迟刷新视频列表
                                 */
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fileList = downloadService.getDownloadVideo(Config.videoSdCardPath);
                                        if(fileList!=null) {
                                            setDownloadAdapter();
                                        }
                                    }
                                },200);
                                break;
                        }
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast, called from initData, so the receiver does not outlive the
        // activity.
        unregisterReceiver(broadcastReceiver);
    }
}
