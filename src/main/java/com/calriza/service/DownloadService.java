/*
 * Runs one download per received Intent on the IntentService worker thread. It reads the URL,
 * target directory and fallback size from the extras, builds a Download record and hands the
 * transfer to FileDownloadUtils. Progress events from that helper update the shared record. Each
 * event is rebroadcast under the action "com.video.download" with an integer state code and the
 * record attached. The record and the download fields are instance state, so each new Intent
 * replaces whatever the previous one set.
 */
package com.calriza.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calriza.client.bean.Download;
import com.calriza.util.FileDownloadUtils;
import com.calriza.util.FileUtils;

import java.io.File;
import java.util.List;

public class DownloadService extends IntentService {

    private final String TAG = "DownloadService";
    /**
     * Built during field initialisation with the service as its context; the same helper is reused
     * for every Intent this instance handles.
     */
    public FileDownloadUtils fileDownloadUtils = new FileDownloadUtils(this);

    private String downloadPath = "";
    private String downloadUrl = "";
    private int downloadSize = 0;
    private Download download;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "onHandleIntent");
        try {
            // A null bundle or a missing download_path makes a call below throw; the catch at the
            // end only logs it.
            Bundle bundle = intent.getExtras();
            downloadUrl = bundle.getString("download_url");
            downloadPath = bundle.getString("download_path");
            // getInt returns 0 when download_size is absent, and that 0 becomes the helper's
            // fallback total.
            downloadSize = bundle.getInt("download_size");
            // An empty path skips the download entirely and sends no broadcast.
            if (!downloadPath.equals("")) {
                download = new Download();
                // downloadPath is joined to the derived name without a separator, so it must end
                // with one; the flag records whether that file already exists.
                download.setDownload(FileUtils.isExist(downloadPath + FileUtils.getFileNameUnitByPath(downloadUrl)));
                download.setDownloadUrl(downloadUrl);
                download.setDownloadFileName(FileUtils.getFileNameUnitByPath(downloadUrl));

                fileDownload(download.getDownloadUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取下载的视频
     */
    public List<File> getDownloadVideo(String filePath) {
        return FileUtils.getFileList(filePath);
    }

    private void fileDownload(String downloadUrl) {
        fileDownloadUtils.startDownload(downloadUrl, downloadPath, FileUtils.getFileNameUnitByPath(downloadUrl), downloadSize);
        // 设置下载监听回调，以广播通知下载状态
        fileDownloadUtils.setOnProgressListener(new FileDownloadUtils.OnProgressListener() {
            @Override
            public void downStart() {
                sendBroadcast(0);
            }

            @Override
            public void downloadProgress(int progress) {
                Log.e("downloadProgress", "progress=" + progress);
                download.setDownloadProgress(progress);
                download.setUpdate(true);
                sendBroadcast(1);
            }

            @Override
            public void downloadFinish() {
                sendBroadcast(2);
            }

            @Override
            public void downloadFailure() {
                sendBroadcast(-1);
            }
        });
    }

    /**
     * Codes sent are 0 for start, 1 for progress, 2 for finished and -1 for failed; the current
     * download record travels with every broadcast.
     */
    protected void sendBroadcast(int action) {
        Intent intent = new Intent();
        intent.setAction("com.video.download");
        intent.putExtra("action", action);
        intent.putExtra("download", download);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }
}
