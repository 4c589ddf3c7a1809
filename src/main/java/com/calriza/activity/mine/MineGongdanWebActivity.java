/*
 * Shows the user's work order page in a WebView and passes the stored user id to it as a query
 * parameter. JavaScript on the page reaches the app through an object registered as "android". Its
 * methods hand their work to the main thread through a Handler: goBack closes the screen and
 * callUp opens the dialer. The back key first steps back through the WebView history and closes
 * the activity only when no history is left.
 */
package com.calriza.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.model.Contents;

public class MineGongdanWebActivity extends BaseActivity {
    @BindView(R.id.web)
    WebView web;
    SharedPreferences sp;
    String url;
    String phones;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_web);
        setStatusBarColor(R.color.tobar_color2);
    }

    @Override
    public void initData() {
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        web.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //放大缩小
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);


        // With wide viewport off, the page is laid out at the WebView's own width instead of the
        // width a viewport meta tag asks for.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        web.setWebChromeClient(new WebChromeClient());
        //js调用java
        web.addJavascriptInterface(new JavaInterface(this), "android");


        url = " http://robot.example/html/app/workOrder/myWorkOrder.html?userId=" + sp.getString(Contents.UID,"");
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Returning false lets this WebView load every navigation itself instead of handing
            // links to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

        });
        // This client replaces the one set earlier, since a WebView holds only one WebChromeClient
        // at a time.
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        //加载工单页面
        web.loadUrl(url);
    }

    /**
     * Both runnables are posted from the JavaScript interface. Its methods run on a WebView
     * background thread rather than the main thread, so finishing and starting activities go
     * through the Handler.
     */
    Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    Runnable call = new Runnable() {
        @Override
        public void run() {
            // ACTION_DIAL only fills the number into the dialer, and the user still has to place
            // the call. phones is set by callUp just before this runnable is posted.
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phones));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };
    /**
     * Created during field initialization on the thread that builds the activity, so runnables
     * posted to it run on that thread's looper.
     */
    private Handler handler = new Handler();

    private class JavaInterface {

        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }

        /**
         * 回退
         */
        @JavascriptInterface
        public void goBack() {
            handler.post(backRunnable);
        }

        /**
         * 页面调用支付，此处不处理
         */
        @JavascriptInterface
        public void pay(String workNo, String orderPrice) {
        }

        /**
         * 页面打开支付，此处不处理
         */
        @JavascriptInterface
        public void openPay(String orderId, String pingpp) {
        }

        /**
         * 唤起拨号
         */
        @JavascriptInterface
        public void callUp(String phoneNum) {
            // Stored in a field because the posted Runnable takes no arguments, so the number has
            // to be in place before the post.
            phones = phoneNum;
            handler.post(call);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//具体代表哪一个键，参考键盘码表
            if (web.canGoBack()) {
                web.goBack();
            } else {
                finish();
            }
        }
        // Back presses are handled above, but the method reports every key, back included, as not
        // consumed.
        return false;
    }
}
