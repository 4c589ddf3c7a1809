/*
 * Shows one service good's detail page in a WebView and lets that page drive native screens
 * through a JavaScript bridge named "android". The good's id arrives as an intent extra and, with
 * the stored user id, forms the page URL that onResume loads and that the share sheet later
 * reuses. Bridge calls record their arguments in fields and post a Runnable to the main-thread
 * Handler, which then opens login, address picking, payment or the shop page. A picked address
 * comes back through onActivityResult and is pushed into the page by a JavaScript call, while a
 * flag keeps the following onResume from reloading over it.
 */
package com.calriza.webviewactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.PaymentActivity;
import com.calriza.activity.mine.MineAddressActivity;
import com.calriza.client.HttpUrl;
import com.calriza.model.Contents;
import com.calriza.widget.XWebView;

public class GoodsDetailActivity extends BaseActivity {

    @BindView(R.id.layout_left)
    LinearLayout ivTobBack;
    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.web)
    WebView web;
    @BindView(R.id.textView_right)
    TextView tvTobMenu;
    /**
     * Phone of the address picked in the address screen; it is set together with la, lon, detail
     * and name in onActivityResult and then handed to the page.
     */
    private String phone;
    private SharedPreferences sp;
    private String id = "";
    private Intent intent;
    /**
     * Values copied from bridge calls so the posted Runnables can read them on the main thread;
     * titles starts empty and holds the page-reported title that goneMenu compares.
     */
    private String orderId, shopId, prices, titles = "";
    /**
     * Created as a field, so it is bound to the main thread that builds the activity; bridge
     * methods run on a WebView thread and post through it to touch views or start activities.
     */
    private Handler handler = new Handler();
    /**
     * The shard fields hold the share title, image and text the page last sent through shard; they
     * stay empty strings if the page never calls it, and showShare passes them on as they are.
     */
    private String la, lon, detail, name, shardTitle = "", shardImg = "", shardDetail = "";
    /**
     * Set by a returned address and cleared by the next onResume, so exactly one reload is
     * skipped.
     */
    private boolean addressPicked;

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_web);
        // userInfo holds the logged-in user id under Contents.UID; it is read each time a URL is
        // built, not cached.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // One Intent is reused by every launching Runnable, so extras put by an earlier launch
        // stay on it unless a later one writes the same key.
        intent = new Intent();
    }

    @Override
    public void initData() {
        tvTobMenu.setText("分享");
        // Read here rather than in initViews; if the starter gave no id, string concatenation puts
        // the text null into the URL.
        id = getIntent().getStringExtra("id");
        web.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        //指定编码
        settings.setDefaultTextEncodingName("utf-8");
        //设置可以被显示的屏幕控制
        settings.setBuiltInZoomControls(true);//显示缩放按钮
        settings.setSupportZoom(false);//支持缩放true为可以，
        settings.setUseWideViewPort(false);//扩大比例的缩放
        settings.setLoadWithOverviewMode(true);//自适应屏幕

        // This plain client is replaced below by the one that reports titles; only the last
        // setWebChromeClient call takes effect.
        web.setWebChromeClient(new WebChromeClient());
        // The page reaches JavaInterface as window.android, and each of its annotated methods
        // becomes callable from page scripts.
        web.addJavascriptInterface(new JavaInterface(this), "android");
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                Log.e("url", url);

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

            }


            // Links on the site's own host stay inside this WebView, which builds the history that
            // back navigation walks; other pages must not reach the "android" bridge, so they open in
            // the system's browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return XWebView.openOutsideSite(GoodsDetailActivity.this, HttpUrl.WebUrl, request.getUrl());
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (title != null) {
                    tvTobTitle.setText(title);
                    // The rules page gets no share action, so the share button is hidden while
                    // that title is shown; back navigation turns it on again.
                    if (title.equals("取消、退款、赔付规则")) {
                        tvTobMenu.setVisibility(View.GONE);
                    }
                }
            }
        });


    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onResume() {
        super.onResume();
        // Undoes onPause's web.onPause and pauseTimers.
        web.onResume();
        web.resumeTimers();
        // Rebuilt on each resume so a user id saved after returning from login is picked up, but
        // not right after a picked address was handed to the page; content is also the link
        // handed to sharing.
        content = HttpUrl.WebUrl + "housekeeping/src/serviceDetails.html?userId=" + sp.getString(Contents.UID, "") + "&serviceGoodId=" + id;
        if (!addressPicked) web.loadUrl(content);
        addressPicked = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (web != null) {
            web.onPause();
            web.pauseTimers();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Before going back, the share button and title are reset to the detail-page state,
            // since onReceivedTitle never makes the button visible again.
            if (web.canGoBack()) {

                tvTobMenu.setVisibility(View.VISIBLE);
                tvTobTitle.setText("服务详情");
                web.goBack();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Current page URL, null until the first onResume; showShare uses it as both the title link
     * and the shared link.
     */
    String content;

    private class JavaInterface {

        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void login() {
            handler.post(login);
        }

        @JavascriptInterface
        public void openAddress() {
            handler.post(openAddress);
        }

        @JavascriptInterface
        public void pay(String orderId, String price) {
            GoodsDetailActivity.this.orderId = orderId;
            GoodsDetailActivity.this.prices = price;
            handler.post(openPayResult);
        }

        @JavascriptInterface
        public void openShop(String id) {
            shopId = id;
            handler.post(openShops);
        }

        /**
         * Only stores the share data; nothing is posted, and the values wait until the user taps
         * the share button.
         */
        @JavascriptInterface
        public void shard(String title, String img, String desc) {
            shardTitle = title;
            shardImg = img;
            shardDetail = desc;
        }

        @JavascriptInterface
        public void title(String title) {
            // The title itself is not displayed from here; goneMenu only uses it to decide the
            // share button's visibility.
            titles = title;
            handler.post(goneMenu);
        }


    }

    //跳转
    private Runnable login = new Runnable() {
        @Override
        public void run() {
            openActivity(LoginActivity.class);
        }
    };
    private Runnable openAddress = new Runnable() {
        @Override
        public void run() {
            intent.setClass(GoodsDetailActivity.this, MineAddressActivity.class);
            // Request code 111 and type 2 are what onActivityResult checks before accepting a
            // returned address.
            intent.putExtra("type", 2);
            startActivityForResult(intent, 111);
        }
    };
    private Runnable openPayResult = new Runnable() {
        @Override
        public void run() {
            intent.setClass(GoodsDetailActivity.this, PaymentActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("price", prices);
            // The shared intent may still carry type 2 from an address pick; putting type 1 here
            // overwrites that key.
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    };
    private Runnable openShops = new Runnable() {
        @Override
        public void run() {
            intent.setClass(GoodsDetailActivity.this, ShopWebActivity.class);
            intent.putExtra("id", shopId);
            startActivity(intent);
        }
    };
    private Runnable goneMenu = new Runnable() {
        @Override
        public void run() {
            // The share button shows only when the page reports the detail-page title; any other
            // reported title hides it.
            if (titles.equals("服务详情")) {
                tvTobMenu.setVisibility(View.VISIBLE);
            } else {
                tvTobMenu.setVisibility(View.GONE);
            }
        }
    };

    @OnClick({R.id.layout_left, R.id.textView_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                // Same reset and back step as the hardware back key in onKeyDown.
                if (web.canGoBack()) {

                    tvTobMenu.setVisibility(View.VISIBLE);
                    tvTobTitle.setText("服务详情");
                    web.goBack();
                } else {
                    finish();
                }

                break;
            case R.id.textView_right:
                showShare();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These checks guard the extras read below: a cancelled pick can return no data, and
        // another type means the result is not an address pick.
        if (requestCode == 111 && data != null && data.getExtras() != null && data.getExtras().getInt("type") == 2) {
            la = data.getExtras().getString("la");
            lon = data.getExtras().getString("lon");
            detail = data.getExtras().getString("addres");
            name = data.getExtras().getString("name");
            phone = data.getExtras().getString("phone");
            // On return, onActivityResult runs before onResume, so this flag is already set when
            // onResume decides whether to reload.
            addressPicked = true;
            // Each value goes through escapeJs because it sits inside a single-quoted JavaScript
            // string; the argument order la, lon, name, phone, detail differs from the read order.
            web.loadUrl("javascript:setAndroidAddress('" + escapeJs(la) + "','" + escapeJs(lon) + "','" + escapeJs(name) + "','" + escapeJs(phone) + "','" + escapeJs(detail) + "')");
        }

    }

    // 转义后放入单引号包围的js字符串参数中
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the ones added by later replacements are not doubled
        // again; a name O'Neil becomes O\'Neil, a real line break becomes the two characters \n,
        // and null becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void showShare() {
        // A new share builder is made on each tap and filled from the shard fields and the current
        // content URL.
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();

// title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(shardTitle);
// titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(content);
// text是分享文本，所有平台都需要这个字段
        oks.setText(shardDetail);
// url在微信、微博，Facebook等平台中使用
        oks.setUrl(content);
// imageUrl是多平台共用属性
        oks.setImageUrl(shardImg);
// 启动分享GUI
        oks.show(this);
    }

}
