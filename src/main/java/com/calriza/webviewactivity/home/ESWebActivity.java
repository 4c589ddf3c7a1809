/*
 * Hosts service and record pages in a WebView and lets their script start the native payment or
 * login screens. initViews sets the status bar, layout, shared Intent, the "type" extra and the
 * preferences. initData maps the type to a starting URL, configures the WebView and the "android"
 * bridge, fills an empty first query value with the stored user id, and loads the page. The bridge
 * methods store the order id, price and a status code in fields, then post Runnables to the
 * main-thread Handler. openPayResult sends the user to login instead of payment when no user id is
 * stored.
 */
package com.calriza.webviewactivity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.PaymentActivity;
import com.calriza.client.HttpUrl;
import com.calriza.model.Contents;
import com.calriza.util.StatusBarUtil;
import com.calriza.widget.XWebView;

public class ESWebActivity extends BaseActivity {
    @BindView(R.id.imageView_left)
    ImageView imageViewLeft;
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.imageView_right)
    ImageView imageViewRight;
    @BindView(R.id.textView_right)
    TextView textViewRight;
    @BindView(R.id.layout_right)
    LinearLayout layoutRight;
    @BindView(R.id.layout_head_mode)
    LinearLayout layoutHeadMode;
    @BindView(R.id.web)
    WebView web;
    @BindView(R.id.layout_left)
    LinearLayout layoutLeft;
    private SharedPreferences sp;
    private Intent intent;
    /**
     * Selects the start page in initData: 1, 2, 3, 103 or 106. Defaults to 0 when the extra is
     * missing.
     */
    private int type = 0;
    /**
     * First holds the address chosen by type; after that, onPageStarted overwrites it with the
     * address of each page that starts loading.
     */
    private String url;
    private String orderId="";
    private String prices="";
    private Handler handler = new Handler();
    /**
     * Set to 3 by openPay and to 2 by pay. Passed to PaymentActivity as its "type" extra.
     */
    private int status;
    /**
     * Checks for a login when it runs rather than when the script called. An empty stored user id
     * means no one is logged in, so LoginActivity opens in place of PaymentActivity.
     */
    private Runnable openPayResult = new Runnable() {
        @Override
        public void run() {
            if (sp.getString(Contents.UID, "").equals("")) {
                intent.setClass(ESWebActivity.this, LoginActivity.class);
            } else {
                intent.setClass(ESWebActivity.this, PaymentActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("price", prices);
                intent.putExtra("type", status);
            }
            startActivity(intent);
        }
    };
    private Runnable openLogin = new Runnable() {
        @Override
        public void run() {
            // Opens the login screen through the base class helper, without using the shared
            // Intent.
            openActivity(LoginActivity.class);
        }
    };

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color2);
        StatusBarUtil.setLightMode(this, true);
        setContentView(R.layout.activity_web2);
        intent = new Intent();
        type = getIntent().getIntExtra("type", 0);
        // "userInfo" holds the user id under Contents.UID, and every URL built here reads it.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
        web.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置文件编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);//有缩放控件
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);

        web.setWebChromeClient(new WebChromeClient());
        //绑定JavaScript
        web.addJavascriptInterface(new JavaInterface(this), "android");
        // Types 1, 2, 103 and 106 put the user id into the URL as it is built. Type 3 loads the
        // examination page with no query.
        switch (type) {
            case 1:
                url = HttpUrl.lastWebUrl + "html/bingsheng1/enterpriseService.html?userId=" + sp.getString(Contents.UID, "");
                break;
            case 2:
                url = HttpUrl.lastWebUrl + "html/bingshegn1/src/examination.html?userId=" + sp.getString(Contents.UID, "");
                break;
            case 3:
                url = HttpUrl.lastWebUrl + "html/bingshegn1/src/examination.html";
                break;
            case 106:
                url = HttpUrl.Mine_Consumption_Record+"?userId="+sp.getString(Contents.UID,"");
                break;
            case 103:
                url = HttpUrl.Mine_Expatriate_Record+"?userId="+sp.getString(Contents.UID,"");
                break;
        }
        //        加载视图监听事件
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("onPageStarted", url);
                Log.e("UUID:     ",sp.getString(Contents.UID,""));
                // Keeps the address of the page now loading in the field.
                ESWebActivity.this.url=url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Links on the site's own host load here; other pages must not reach the "android"
            // bridge, so they open in the system's browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return XWebView.openOutsideSite(ESWebActivity.this, HttpUrl.WebUrl, request.getUrl());
            }
        });
        // Replaces the plain chrome client set above, so the page's own title shows in the header
        // whenever it is not null.
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    textViewTitle.setText(title);
                }
            }
        });
        // Fill the user id into the first query parameter when it is empty
        if (url.contains("=")) {
            // This runs before loadUrl, so url still holds the type-based address. Example:
            // "...html?userId=" ends at its first "=", so the stored user id is appended.
            if ("=".equals(url.substring(url.indexOf("=")))) {
                url = url.substring(0, url.indexOf("=")) + "=" + sp.getString(Contents.UID, "");
            } else if (url.substring(url.indexOf("=")).contains("=&")) {
                Log.e("UID:  ",sp.getString(Contents.UID, ""));
                url = url.substring(0, url.indexOf("=")) + "=" + sp.getString(Contents.UID, "") + url.substring((url.substring(0, url.indexOf("=")).length()) + 1, url.length());
            }
        }
        Log.e("url",url);
        web.loadUrl(url);
    }

    /**
     * Back goes one page back in history or finishes the screen. super is not called, and every
     * key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//点击返回键时
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web.canGoBack()) {
                web.goBack();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * The header's left image acts as back: it moves through WebView history before finishing.
     */
    @OnClick(R.id.imageView_left)
    public void onViewClicked() {
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    private class JavaInterface {
        Context context;
        public JavaInterface(Context c) {
            context = c;
        }
        /**
         * Argument order is price first, then id, the reverse of pay. The page script must call
         * each method with the matching order.
         */
        @JavascriptInterface
        public void openPay(String price,String id) {
            orderId=id;
            prices=price;
            status=3;
            handler.post(openPayResult);

        }
        @JavascriptInterface
        public void pay(String id,String price){
            orderId=id;
            prices=price;
            status=2;
            handler.post(openPayResult);
        }
        @JavascriptInterface
        public void toLogin(){
            handler.post(openLogin);
        }
    }
}
