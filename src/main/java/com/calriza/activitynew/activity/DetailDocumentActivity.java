/*
 * Shows one document resource, lets the user favourite it, buy it, download it, and open the
 * downloaded file. Every onResume posts the item id and stored user id to the detail endpoint. The
 * parsed ResourceModel becomes the shared state: setDocument fills the views from it, and the
 * click handlers read it. Downloads run in DownloadService. Progress returns through a broadcast
 * receiver that is registered in initData and unregistered in onDestroy. While that receiver
 * updates the button label and the progress bar, it also marks the model as downloaded.
 */
package com.calriza.activitynew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.google.gson.Gson;
import com.calriza.Config;
import com.calriza.R;
import com.calriza.activitynew.model.OrderInfo;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.Download;
import com.calriza.client.model.ResourceModel;
import com.calriza.client.model.ResponseData;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.service.DownloadService;
import com.calriza.util.FileOpenUtils;
import com.calriza.util.FileUtils;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DetailDocumentActivity extends BaseActivity {
    /**
     * Created and registered in registerBroadcast; onDestroy unregisters it only when it is
     * non-null.
     */
    private UpdateUIBroadcastReceiver broadcastReceiver;
    /**
     * Most recent Download object taken from a progress broadcast; it is overwritten on every
     * broadcast and read only to show percentages.
     */
    private Download download;
    @BindView(R.id.iv_collection)
    ImageView ivCollection;
    @BindView(R.id.layout_content)
    RelativeLayout mContentLayout;
    @BindView(R.id.progressbar_download)
    ProgressBar mDownloadProgressBar;
    /**
     * Null until the first successful detail response; it is replaced by each later response, and
     * local flags such as isCollect and download are changed in place.
     */
    private ResourceModel resourceModel;
    /**
     * Item id passed in the "ResourceModelId" extra and sent as "itemId" with the detail, order
     * and favourite requests.
     */
    private String resourceModelId;
    private SharedPreferences sp;
    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.tv_date_value)
    TextView tvDate;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_download_value)
    TextView tvDownload;
    @BindView(R.id.tv_download_price)
    TextView tvDownloadPrice;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price_value)
    TextView tvPrice;
    @BindView(R.id.textView_title)
    TextView tvTitle;
    @BindView(R.id.tv_type)
    TextView tvType;

    @Override
    public void initViews() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        setContentView(R.layout.activity_detail_document);
    }

    @Override
    public void initData() {
        tvTitle.setText("文档详情");
        // Content stays hidden until setDocument runs, so a failed or non-"0000" first response
        // leaves the screen empty apart from the title bar.
        mContentLayout.setVisibility(View.GONE);
        // The "userInfo" preferences supply the user id (Contents.UID, default empty) that every
        // request posts.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        resourceModelId = getIntent().getStringExtra("ResourceModelId");
        registerBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is refetched on each resume, so coming back from AllPaymentActivity shows the
        // updated pay state and button label.
        getResourceDocument();
    }

    /**
     * 注册下载进度广播
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        // The document screen listens on the same action name that DownloadService progress
        // broadcasts use; any broadcast with this action updates this screen.
        filter.addAction("com.video.download");
        broadcastReceiver = new UpdateUIBroadcastReceiver();
        registerReceiver(broadcastReceiver, filter);
    }

    @OnClick({R.id.layout_collection, R.id.layout_download, R.id.layout_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_collection:
                documentCollection();
                break;
            case R.id.layout_download:
                downloadDocument();
                break;
            case R.id.layout_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 下载或打开文档
     */
    private void downloadDocument() {
        // There are three outcomes. A free or already paid document is opened if the file exists
        // locally and downloaded otherwise. A paid document with isPay 0 first gets an order
        // created. Without a source URL there is nothing to open or download.
        if ((resourceModel.isFree() || resourceModel.getIsPay() != 0)
                && (resourceModel.getSourceUrl() == null || resourceModel.getSourceUrl().isEmpty())) {
            Toasts.show(this, "下载地址无效");
            return;
        }
        if (resourceModel.isFree()) {
            // The isDownload flag is set by setDownload or by a finished download broadcast; it is
            // not re-checked against the file here.
            if (resourceModel.isDownload()) {
                Log.e("getSourceUrl", resourceModel.getSourceUrl().get(0));
                try {
                    Log.e("file: ", URLDecoder.decode(FileUtils.getFileNameUnitByPath(resourceModel.getSourceUrl().get(0)), "UTF-8"));
                    // The local path is the document directory plus the URL-decoded file name of
                    // the first source URL, so a name such as "a%20b.pdf" opens "a b.pdf".
                    FileOpenUtils.openFile(this, new File(Config.documentSdCardPath
                            + URLDecoder.decode(FileUtils.getFileNameUnitByPath(resourceModel.getSourceUrl().get(0)), "UTF-8")));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            } else {
                // Relative source paths are made absolute with the NewApiUrl prefix before being
                // handed to the service.
                startDownload(HttpUrl.NewApiUrl + resourceModel.getSourceUrl().get(0));
            }
        } else if (resourceModel.getIsPay() == 0) {
            // An order is created only for a paid document that has not been bought; payment
            // continues in AllPaymentActivity.
            getOrderInfo();
        } else if (resourceModel.isDownload()) {
            try {
                FileOpenUtils.openFile(this, new File(Config.documentSdCardPath
                        + URLDecoder.decode(FileUtils.getFileNameUnitByPath(resourceModel.getSourceUrl().get(0)), "UTF-8")));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        } else {
            startDownload(HttpUrl.NewApiUrl + resourceModel.getSourceUrl().get(0));
        }
    }

    /**
     * 开始下载文档
     */
    private void startDownload(String documentUrl) {
        // The service receives the full URL, the target directory and a fixed size extra; progress
        // comes back through UpdateUIBroadcastReceiver.
        startService(new Intent(DetailDocumentActivity.this, DownloadService.class)
                .putExtra("download_url", documentUrl)
                .putExtra("download_path", Config.documentSdCardPath)
                .putExtra("download_size", 1000000));
    }

    /**
     * 获取文档详情
     */
    private void getResourceDocument() {
        OkHttpClientManager.postAsyn(HttpUrl.Resource_Detail, new OkHttpClientManager.ResultCallback<ResponseData>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(DetailDocumentActivity.this);
                    }

                    @Override
                    public void onResponse(ResponseData responseData) {
                        // Any result code other than "0000" is ignored without a message, and the
                        // previous model, if there was one, stays shown.
                        if (responseData.getResult().equals("0000")) {
                            Gson gson = new Gson();
                            // The payload is serialised back to JSON and parsed again to produce a
                            // typed ResourceModel.
                            resourceModel = gson.fromJson(gson.toJson(responseData.getData()), ResourceModel.class);

                            if (resourceModel != null) {
                                setDocument();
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
                        Toasts.clientEx(DetailDocumentActivity.this);
                    }

                    @Override
                    public void onResponse(ResponseData responseData) {
                        dismissProgress();
                        // On success the parsed order is passed as the "orderInfo" extra; on a
                        // non-"0000" result the progress dialog closes and nothing else happens.
                        if (responseData.getResult().equals("0000")) {
                            Gson gson = new Gson();
                            OrderInfo orderInfo = gson.fromJson(gson.toJson(responseData.getData()), OrderInfo.class);
                            startActivity(new Intent(DetailDocumentActivity.this, AllPaymentActivity.class)
                                    .putExtra("orderInfo", orderInfo));
                        }
                    }
                }, new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, ""))
                , new OkHttpClientManager.Param("itemId", resourceModelId));
    }

    /**
     * 收藏文档
     */
    private void documentCollection() {
        showProgress();
        // The same endpoint both adds and removes a favourite; the local flag is flipped only
        // after the server answers "0000".
        OkHttpClientManager.postAsyn(HttpUrl.Resource_collection, new OkHttpClientManager.ResultCallback<ResponseData>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        Toasts.clientEx(DetailDocumentActivity.this);
                    }

                    @Override
                    public void onResponse(ResponseData responseData) {
                        dismissProgress();
                        if (responseData.getResult().equals("0000")) {
                            // The state toggles 0 → 1 for a new favourite and any other value → 0
                            // for a removal, and setCollection then redraws from the new value.
                            if (resourceModel.getIsCollect() == 0) {
                                resourceModel.setIsCollect(1);
                                Toasts.show(DetailDocumentActivity.this, "收藏成功");
                            } else {
                                resourceModel.setIsCollect(0);
                                Toasts.show(DetailDocumentActivity.this, "取消收藏成功");
                            }
                            setCollection();
                        }
                    }
                }, new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, ""))
                , new OkHttpClientManager.Param("itemId", resourceModelId));
    }

    /**
     * Fills every detail view from resourceModel and then derives the favourite and download
     * widgets from it; it needs a non-null model.
     */
    private void setDocument() {
        mContentLayout.setVisibility(View.VISIBLE);

        tvName.setText(resourceModel.getItemTitle());
        tvType.setText(resourceModel.getItemTitle());
        // Html.fromHtml strips the markup; the first character of the resulting text is left out
        // of the shown description, and an empty text stays empty.
        String desc = Html.fromHtml(resourceModel.getItemDesc()).toString();
        tvDescription.setText(desc.isEmpty() ? desc : desc.substring(1, desc.length()));
        tvDate.setText(resourceModel.getCreateTime());
        // Volume is shown with a unit suffix, e.g. 12 → "12次".
        tvDownload.setText(resourceModel.getVolume() + "次");
        // Free documents show "免费"; otherwise the price is prefixed, e.g. 9.9 → "¥9.9".
        tvPrice.setText(resourceModel.isFree() ? "免费"
                : "¥" + resourceModel.getPrice());

        setCollection();
        setDownload();
    }

    /**
     * Icon, text colour and label are all chosen from the single isCollect value, with 0 as one
     * state and any other value as the other.
     */
    private void setCollection() {
        ivCollection.setImageDrawable(ContextCompat.getDrawable(DetailDocumentActivity.this,
                resourceModel.getIsCollect() == 0 ? R.drawable.icon_collection_selected : R.drawable.icon_collection_unselected));
        tvCollection.setTextColor(ContextCompat.getColor(DetailDocumentActivity.this,
                resourceModel.getIsCollect() == 0 ? R.color.colorGreen : R.color.txt6));
        tvCollection.setText(resourceModel.getIsCollect() == 0 ? "收藏" : "已收藏");
    }

    /**
     * 设置下载或查看文档
     */
    private void setDownload() {
        // Decides between view and download by checking whether the expected local file exists,
        // and records the answer in resourceModel.setDownload for downloadDocument.
        String path = "";
        try {
            // A null or empty source URL list throws here; the catch leaves path at its initial
            // value, and the existence check then decides the state.
            path = Config.documentSdCardPath + FileUtils.getFileNameUnitByPath(resourceModel.getSourceUrl().get(0));
            path = URLDecoder.decode(path, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (FileUtils.isExist(path)) {
            resourceModel.setDownload(true);
            tvDownloadPrice.setText("查看文档");
        } else {
            resourceModel.setDownload(false);
            // Paid documents that have not been bought append the price, e.g. price 9.9 →
            // "立即下载(¥9.9)"; free or bought ones show the plain label.
            tvDownloadPrice.setText(resourceModel.isFree() || resourceModel.getIsPay() != 0 ? "立即下载" :
                    "立即下载(¥" + resourceModel.getPrice() + ")");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where initData never reached registerBroadcast.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 接收下载进度广播
     */
    class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The extras are expected to carry a "download" Serializable and an int "action"; the
            // action selects the branch below.
            download = (Download) bundle.getSerializable("download");

            int action = bundle.getInt("action");
            switch (action) {
                // Start: shows the progress dialog and resets the bar to 0.
                case 0:
                    showProgress();
                    mDownloadProgressBar.setProgress(0);
                    break;

                case 1:
                    // Progress: the label and the bar both take the service's percentage, e.g. 45
                    // → "下载中：45%".
                    tvDownloadPrice.setText("下载中：" + download.getDownloadProgress() + "%");
                    mDownloadProgressBar.setProgress(download.getDownloadProgress());
                    break;

                case 2:
                    dismissProgress();
                    tvDownloadPrice.setText("查看文档");
                    mDownloadProgressBar.setProgress(100);
                    // Marks the file as present, so the next tap on the download area opens it
                    // instead of downloading again.
                    resourceModel.setDownload(true);
                    break;

                case -1:
                    dismissProgress();
                    tvDownloadPrice.setText("下载失败");
                    // Failure closes the dialog and fills the bar, but leaves the download flag
                    // unchanged, so a later tap retries the download.
                    mDownloadProgressBar.setProgress(100);
                    break;

                default:
                    break;
            }
        }
    }
}
