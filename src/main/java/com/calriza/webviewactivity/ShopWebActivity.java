/*
 * Shows a shop's page in a WebView, keyed by the id extra and the stored user id, and lets the
 * page open a good's detail screen or a map, or report whether the user follows the shop. Bridge
 * methods store their arguments in fields and post a Runnable to a main-thread Handler that
 * updates the follow button or starts the next activity. The follow button sends a follow request
 * when a user id is stored and opens login otherwise, flipping its own label after a successful
 * reply. On start it also asks for location and phone-state permissions when any of them is
 * missing.
 */
package com.calriza.webviewactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.activity.GeographicalMapActivity;
import com.calriza.activity.LoginActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.squareup.okhttp.Request;

public class ShopWebActivity extends BaseActivity {
    @BindView(R.id.layout_left)
    LinearLayout ivTobBack;
    @BindView(R.id.textView_right)
    TextView textViewRight;
    @BindView(R.id.layout_right)
    LinearLayout layoutRight;
    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.web)
    WebView web;
    private SharedPreferences sp;
    private String id = "";
    private Intent intent;
    /**
     * goodId and follow come from bridge calls; for follow, 1 shows the unfollow label, 2 the
     * follow label, and any other value hides the button.
     */
    private String goodId, follow;
    private Handler handler = new Handler();
    /**
     * Map center and range from openMap, forwarded unchanged as the la, lon and km extras.
     */
    private double las, lons;
    private int km;

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_web);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Read in initViews so it is set before initData builds the URL that needs it.
        id = getIntent().getStringExtra("id");
        intent = new Intent();
    }

    /**
     * RequiresApi M is needed because initData calls showContacts, which uses
     * Activity.requestPermissions from API 23.
     */
    @SuppressLint("JavascriptInterface")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initData() {
        layoutRight.setVisibility(View.VISIBLE);
        // Starts with the follow label until the page reports the real state through isFollow.
        textViewRight.setText("关注");
        textViewRight.setVisibility(View.VISIBLE);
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

        // Replaced by the title-reporting client further down; only the last one set is used.
        web.setWebChromeClient(new WebChromeClient());
        web.addJavascriptInterface(new JavaInterface(this), "android");

        // The load starts before the WebViewClient below is set; the URL carries the stored user
        // id, empty when logged out, and the shop id.
        web.loadUrl(HttpUrl.lastWebUrl + "housekeeping/src/facilitator.html?userId=" + sp.getString(Contents.UID, "") + "&shopId=" + id);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Returning false lets the WebView load each link itself, keeping it in this
                // WebView's history for back navigation.
                return false;
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (title != null) {
                    tvTobTitle.setText(title);
                }
            }
        });
        // Permissions are asked for after setup; the page loads whatever the answer is.
        showContacts();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web.canGoBack()) {
                web.goBack();
            } else {
                finish();
            }
        }
        return false;
    }

    @OnClick({R.id.layout_left, R.id.textView_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                if (web.canGoBack()) {
                    web.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.textView_right:
                // An empty stored user id means nobody is logged in, so login opens and no request
                // is sent.
                if (sp.getString(Contents.UID, "").equals("")) {
                    openActivity(LoginActivity.class);
                } else {
                    follow(id);
                }
                break;
        }
    }

    private class JavaInterface {

        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openGood(String id) {
            goodId = id;
            handler.post(openGood);
        }

        @JavascriptInterface
        public void isFollow(String isFollow) {
            // Only stored here; the label is changed on the main thread by setTextFollow.
            follow = isFollow;
            handler.post(setTextFollow);
        }

        @JavascriptInterface
        public void openMap(double la, double lon, int rang) {
            las = la;
            lons = lon;
            km = rang;
            handler.post(map);
        }
    }

    //跳转
    private Runnable openGood = new Runnable() {
        @Override
        public void run() {
            intent.setClass(ShopWebActivity.this, GoodsDetailActivity.class);
            intent.putExtra("id", goodId);
            startActivity(intent);
        }
    };

    //设置关注状态
    private Runnable setTextFollow = new Runnable() {
        @Override
        public void run() {

            // A String switch compares with equals, so only the exact texts 1 and 2 keep the
            // button visible.
            switch (follow) {
                case "1":
                    textViewRight.setText("取消关注");
                    textViewRight.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    textViewRight.setText("关注");
                    textViewRight.setVisibility(View.VISIBLE);
                    break;
                default:
                    textViewRight.setVisibility(View.GONE);
                    break;

            }

        }
    };
    //地图
    private Runnable map = new Runnable() {
        @Override
        public void run() {
            intent.setClass(ShopWebActivity.this, GeographicalMapActivity.class);
            // Extras are put as double and int, so the map screen must read them with the matching
            // typed getters.
            intent.putExtra("la", las);
            intent.putExtra("lon", lons);
            intent.putExtra("km", km);
            startActivity(intent);
        }
    };

    /**
     * 关注
     */
    private void follow(String shopId) {
        // Posts shopId and the stored user id; the request itself does not say which way to
        // toggle.
        OkHttpClientManager.postAsyn(HttpUrl.SHOPFOLLOW, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(ShopWebActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                if (response.isStatus()) {
                    // On success the label is flipped locally from its current text rather than
                    // reloaded from the page; a failed status leaves it unchanged, and a network
                    // error only shows a toast.
                    if (textViewRight.getText().toString().equals("关注")) {
                        textViewRight.setText("取消关注");
                    } else {
                        textViewRight.setText("关注");
                    }
                }
            }
        }, new OkHttpClientManager.Param("shopId", shopId), new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")));
    }
    /**
     * Request code that ties requestPermissions to its case in onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//定位权限请求

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showContacts() {
        // Any one of the three permissions missing triggers a request for all three.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The toast appears before the system dialog, each time initData runs while a
            // permission is missing.
            Toast.makeText(this, "没有权限,请手动开启定位权限", Toast.LENGTH_SHORT).show();
            // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, BAIDU_READ_PHONE_STATE);
        }
    }

    /**
     * 核对权限申请返回情况
     *
     * @param requestCode  请求识别码，即为权限申请时调用requestPermissions 方法的第2个参数传入，这里为100，利用此识别码，可以知晓权限申请结果属于应用中的哪一个权限申请返回。
     * @param permissions 请求的权限列表，为字符串数组类型
     * @param grantResults  权限的授予结果，为整型数据集合。返回结果PackageManager.PERMISSION_GRANTED或PackageManager.PERMISSION_DENIED
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Only the first result, coarse location, is checked; an empty array, as when the
                // request is cancelled, shows nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
