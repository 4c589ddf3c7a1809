/*
 * Lists the files in the document download folder and lets the user open or delete each one.
 * onResume reloads the list from Config.documentSdCardPath through DownloadService every time the
 * screen comes to the front. setDownloadAdapter builds the adapter on first use and afterwards
 * only passes it the new list. Tapping a row opens a two-choice dialog built from offlineVideo:
 * choice 0 opens the file, and choice 1 deletes it and re-reads the folder after 200 ms.
 */
package com.calriza.activitynew.activity;

import android.content.DialogInterface;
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
import com.calriza.activitynew.adapter.DocumentDownloadAdapter;
import com.calriza.service.DownloadService;
import com.calriza.util.DialogUtils;
import com.calriza.util.FileOpenUtils;
import com.calriza.util.FileUtils;
import com.calriza.util.StatusBarUtil;

import java.io.File;
import java.util.List;

public class DocumentDownloadActivity extends BaseActivity {

    /**
     * The order of these labels sets the "which" index the dialog reports: 0 for view and 1 for
     * delete, matching the switch cases below.
     */
    public static final String[] offlineVideo = {"查看", "删除"};

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.textView_title)
    TextView tvTitle;

    private DocumentDownloadAdapter documentDownloadAdapter;
    private List<File> fileList;
    private DownloadService downloadService;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_document_download);
        StatusBarUtil.setLightMode(this,false);
    }

    @Override
    public void initData() {
        tvTitle.setText("文档下载");
        // onResume reads the folder through this service, so it must exist before the first
        // onResume.
        downloadService =  new DownloadService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null result leaves the list already on screen unchanged.
        fileList = downloadService.getDownloadVideo(Config.documentSdCardPath);
        if (fileList != null){
            setDownloadAdapter();
        }
    }

    @OnClick({R.id.layout_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                onBackPressed();
                break;
        }
    }

    private void setDownloadAdapter() {
        if (documentDownloadAdapter == null) {
            documentDownloadAdapter = new DocumentDownloadAdapter(this, fileList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(documentDownloadAdapter);
        } else {
            documentDownloadAdapter.update(fileList);
        }
        // The tapped File is captured as final, so the dialog acts on that file even if the list
        // is replaced in the meantime.
        documentDownloadAdapter.setOnVideoItemClickListener(new DocumentDownloadAdapter.OnVideoItemClickListener() {
            @Override
            public void onItemClick(final File file) {
                DialogUtils.showSingleSelectedDialog(DocumentDownloadActivity.this, offlineVideo,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // 查看文件
                                        FileOpenUtils.openFile(DocumentDownloadActivity.this, file);
                                        break;

                                    case 1:
                                        // 删除文件
                                        FileUtils.deleteFile(file);
                                        // The Handler is created in a UI callback, so the reload
                                        // runs on the main thread. The folder is re-read from disk
                                        // rather than the entry being removed, so the list matches
                                        // what is actually stored.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                fileList = downloadService.getDownloadVideo(Config.documentSdCardPath);
                                                if (fileList != null){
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
}
