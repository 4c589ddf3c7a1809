/*
 * Activity that hosts a WebView work-order page, loaded with the stored user id in its query
 * string. A JavaScript bridge named "android" lets the page drive native screens. Each bridge
 * method only stores its argument, if it keeps one, and posts a Runnable to the handler, so
 * navigation and network calls leave the WebView's JavaBridge thread. Address picking goes out
 * with request code 111 and returns through onActivityResult, which passes the escaped values to
 * the page's setAndroidAddress. The two approval entry points check login first, then POST an
 * audit-status query with type user or shop and choose a screen from applyMsg.
 */
package com.calriza.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.NextIssueActivity;
import com.calriza.activity.mine.MineAddressActivity;
import com.calriza.activitynew.activity.AuthenticationPersonalActivity;
import com.calriza.activitynew.activity.AuthenticationStoreActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.squareup.okhttp.Request;

/**
 * 我的工单
 */
public class GongDanActivity extends BaseActivity {
    String url;
    SharedPreferences sp;
    @BindView(R.id.web)
    WebView web;
    /**
     * Set once in initData from the stored user id, so a login made later in this activity's
     * lifetime does not change it.
     */
    private boolean isLogin = false;
    /**
     * Written by the bridge or by onActivityResult, and read by the runnables or by the JavaScript
     * call.
     */
    private String jsons, la, lon, name, phone, detail, bigArea;
    /**
     * One Intent shared by the address and approval paths; setClass changes only its target, so
     * extras added earlier, such as type 3, stay on it.
     */
    private Intent intent = new Intent();
    /**
     * Bound to the looper of the thread that constructs the activity; bridge calls post here so
     * their work runs off the JavaBridge thread.
     */
    private Handler handler = new Handler();

    Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            GongDanActivity.this.finish();
        }
    };

    Runnable upDataAddress = new Runnable() {
        @Override
        public void run() {
            intent.setClass(GongDanActivity.this, MineAddressActivity.class);
            // The type 3 extra comes back with the result and is checked in onActivityResult
            // before the address extras are read.
            intent.putExtra("type", 3);
            startActivityForResult(intent, 111);
        }
    };

    @Override
    public void initViews() {
        setContentView(R.layout.activity_web);
        setStatusBarColor(R.color.tobar_color2);
    }

    @Override
    public void initData() {
        // A missing or empty user id counts as logged out.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        if (sp.getString(Contents.UID, "").equals("")) {
            isLogin = false;
        } else {
            isLogin = true;
        }

        web.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);// 要执行你写的JS就必须设置
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式   utf-8中英显示
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false); //设置是否支持缩放
        webSettings.setUseWideViewPort(false);//是否支持viewport
        webSettings.setLoadWithOverviewMode(true); //内容缩放至屏幕宽度
        // This client is replaced by the WebChromeClient set further down.
        web.setWebChromeClient(new WebChromeClient());  //设置WebView属性
        // Exposes JavaInterface to page scripts as window.android, and only its methods annotated
        // @JavascriptInterface can be called.
        web.addJavascriptInterface(new JavaInterface(this), "android");  //设置Js与Android交互的方法支持

        // An empty user id still loads the page, with the userId parameter left blank.
        url = "http://robot.example/html/shop/workOrder/index.html?userId=" + sp.getString(Contents.UID, "");
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Returning false lets this WebView load every link itself instead of handing the link
            // to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Loaded last, after both clients and the bridge are attached.
        web.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields against the layout set in initViews.
        ButterKnife.bind(this);
    }

    /**
     * 选择地址后回传信息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 111 with extras is handled, whatever the resultCode.
        if (requestCode == 111 && intent != null && intent.getExtras() != null) {//地址
            if (intent.getExtras().getInt("type") == 3) {
                la = intent.getExtras().getString("la");
                lon = intent.getExtras().getString("lon");
                detail = intent.getExtras().getString("addres");
                name = intent.getExtras().getString("name");
                phone = intent.getExtras().getString("phone");
                bigArea = intent.getExtras().getString("bigArea");
                // Each value is escaped and wrapped in single quotes; a null value arrives as the
                // text null, because concatenating null yields "null".
                web.loadUrl("javascript:setAndroidAddress('" + escapeJs(la) + "','" + escapeJs(lon) + "','" + escapeJs(name) + "','" + escapeJs(phone) + "','" + escapeJs(bigArea) + "','" + escapeJs(detail) + "')");
            }

        }
    }

    // 转义后放入JS单引号字符串
    private static String escapeJs(String value) {
        // A null value passes through unchanged.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the ones added later for quotes and newlines are not
        // doubled again; for example, a'b\ becomes a\'b\\.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    Runnable next = new Runnable() {
        @Override
        public void run() {
            // Forwards the JSON most recently stored by sendOrderNext; each call overwrites jsons,
            // so the latest call wins.
            startActivity(new Intent(GongDanActivity.this, NextIssueActivity.class)
                    .putExtra("json", jsons));
        }
    };

    Runnable geren = new Runnable() {
        @Override
        public void run() {
            // When not logged in, the login screen opens, and isLogin is not re-read afterwards.
            if (!isLogin) {
                startActivity(new Intent(GongDanActivity.this, LoginActivity.class));
            } else {
                auditStatus();
            }
        }
    };

    Runnable shenfen = new Runnable() {
        @Override
        public void run() {
            if (!isLogin) {
                startActivity(new Intent(GongDanActivity.this, LoginActivity.class));
            } else {
                auditStatusShop();
            }
        }
    };

    private class JavaInterface {
        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }

        /**
         * 返回
         */
        @android.webkit.JavascriptInterface
        public void goBack() {
            // Bridge calls arrive on the JavaBridge thread, so finishing the activity is posted to
            // the handler.
            handler.post(backRunnable);
        }

        /**
         * 跳转到选择地址页面
         */
        @android.webkit.JavascriptInterface
        public void changeAddress(String userId) {
            // The userId from the page is ignored, and the address screen opens with type 3.
            handler.post(upDataAddress);
        }

        /*
        跳转下一步
         */
        @android.webkit.JavascriptInterface
        public void sendOrderNext(String json) {
            // Written on the bridge thread and read later by next on the handler's thread.
            jsons = json;
            handler.post(next);
        }

        /**
         * 个人认证 审核
         */
        @android.webkit.JavascriptInterface
        public void personageApprove(String userId) {
            // The page's userId is ignored; the login check and the query both use the stored id.
            handler.post(geren);
        }

        /**
         * 店铺认证 审核
         */
        @android.webkit.JavascriptInterface
        public void identityApprove(String userId) {
            // As with personageApprove, the page's userId is ignored and the store audit runs on
            // the handler.
            handler.post(shenfen);
        }

        @android.webkit.JavascriptInterface
        public void openPay(String price, String id) {

        }

        @JavascriptInterface
        public void pay(String id, String price) {

        }
    }

    /**
     * 进行身份认证时，根据认证状态进行相应的跳转与信息提示
     */
    private void auditStatus() {
        // POSTs type=user with the stored userId; status true branches on applyMsg, and status
        // false shows the server's message.
        OkHttpClientManager.postAsyn(HttpUrl.AUDIT_STATUS,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(GongDanActivity.this);
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        if (response.isStatus()) {
                            // checking and checked only show a toast, while overrule and any other
                            // value open personal authentication.
                            if (response.getApplyMsg().equals("checking")) {
                                Toasts.show(GongDanActivity.this, "您的入驻申请正在审核中");
                            } else if (response.getApplyMsg().equals("checked")) {
                                Toasts.show(GongDanActivity.this, "您的入驻申请已通过审核");
                            } else if (response.getApplyMsg().equals("overrule")) {
                                intent.setClass(GongDanActivity.this, AuthenticationPersonalActivity.class);
                                // Reuses the shared intent, so extras already on it, such as type
                                // 3 from address picking, go along to this screen.
                                startActivity(intent);
                            } else {
                                intent.setClass(GongDanActivity.this, AuthenticationPersonalActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            Toasts.show(GongDanActivity.this, response.getMessage());
                        }
                    }
                },
                new OkHttpClientManager.Param("type", "user"),
                new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")));
    }


    private void auditStatusShop() {
        // Same flow as auditStatus but with type=shop, opening store authentication for overrule
        // and for every other unlisted value.
        OkHttpClientManager.postAsyn(HttpUrl.AUDIT_STATUS,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(GongDanActivity.this);
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        if (response.isStatus()) {
                            if (response.getApplyMsg().equals("checking")) {
                                Toasts.show(GongDanActivity.this, "您的入驻申请正在审核中");
                            } else if (response.getApplyMsg().equals("checked")) {
                                Toasts.show(GongDanActivity.this, "您的入驻申请已通过审核");
                            } else if (response.getApplyMsg().equals("overrule")) {
                                intent.setClass(GongDanActivity.this, AuthenticationStoreActivity.class);
                                startActivity(intent);
                            } else {
                                intent.setClass(GongDanActivity.this, AuthenticationStoreActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            Toasts.show(GongDanActivity.this, response.getMessage());
                        }
                    }
                },
                new OkHttpClientManager.Param("type", "shop"),
                new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and finishes the activity only when no
        // history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web.canGoBack()) {
                web.goBack();
            } else {
                finish();
            }
        }
        // Returns false for every key, back included, without calling the superclass.
        return false;
    }
}
