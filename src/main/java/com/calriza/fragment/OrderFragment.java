package com.calriza.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.Unbinder;

import com.base.maxb.base.BaseFragment;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.model.Contents;
import com.calriza.webviewactivity.OrdetailWebActivity;
import com.calriza.widget.XWebView;

public class OrderFragment extends BaseFragment {

    @BindView(R.id.web_store)
    WebView webStore;
    Unbinder unbinder;
    private SharedPreferences sp;
    private Intent intent;
    private String orid;

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order, null);
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        intent = new Intent();
        return root;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // All of this runs on every resume. The settings, the bridge and the page are applied
        // again each time, so the list always reflects the current UID.
        webStore.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webStore.getSettings();
        // 确保 JavaScript 处于可用状态
        webSettings.setJavaScriptEnabled(true);
        // 配置编码格式为 "UTF-8"，避免中文乱码问题
        webSettings.setDefaultTextEncodingName("utf-8");
        // 启用内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 关闭缩放功能
        webSettings.setSupportZoom(false);
        // 不使用宽视口
        webSettings.setUseWideViewPort(false);
        // 让内容适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        webStore.setWebChromeClient(new WebChromeClient());
        // Pages reach openDetail through the global object "android".
        webStore.addJavascriptInterface(new JavaInterface(getActivity()), "android");
        // When logged out, the userId query value is an empty string.
        webStore.loadUrl(HttpUrl.lastWebUrl + "housekeeping/src/orderList.html?userId=" + sp.getString(Contents.UID, ""));
        webStore.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false makes the WebView load the site's own links itself, where pages
                // reach the bridge; links to other sites are handed to the browser.
                return XWebView.openOutsideSite(getActivity(), HttpUrl.lastWebUrl, request.getUrl());
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class JavaInterface {

        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }


        /**
         * Bridge methods are not called on the UI thread. The handler stores the id in a field and
         * runs the activity launch on the thread that created it, one call at a time.
         */
        @JavascriptInterface
        public void openDetail(final String oid) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    orid = oid;
                    openDetail.run();
                }
            });
        }

    }

    private Handler handler=new Handler();

    /**
     * Opens the detail of orid, set just before on the same thread; does nothing once the
     * fragment has left its activity.
     */
    private Runnable openDetail=new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) return;
            intent.setClass(getActivity(), OrdetailWebActivity.class);
            intent.putExtra("oid", orid);
            getActivity().startActivity(intent);
        }
    };

}
