/*
 * Shows a category page from the web server in a WebView and opens a native goods-detail screen
 * when the page's script asks for one. initData reads the title, category ids and a type from the
 * launching intent, then sets up the WebView and a script bridge named "android". onResume builds
 * the page URL from those extras plus the stored user id and city, so the page loads again each
 * time the screen returns. Bridge calls arrive off the main thread, so openDetail stores the goods
 * id in a field and posts a Runnable to the main-thread Handler, which starts the detail screen
 * with the shared Intent.
 */
package com.calriza.webviewactivity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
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

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.model.Contents;
import com.calriza.webviewactivity.GoodsDetailActivity;

public class ClassfiyWebActivity extends BaseActivity {
    @BindView(R.id.layout_left)
    LinearLayout ivTobBack;
    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.web)
    WebView web;
    /**
     * One Intent is reused for every detail launch; each launch resets its target class and
     * overwrites the "id" extra.
     */
    private Intent intent;
    private SharedPreferences sp;
    private String titles = "";
    private String smallName = "";
    private String smallId = "";
    private String id = "";
    private String gId = "";
    /**
     * Picks the URL form in onResume: 1 sends the big category only, 2 also sends the small
     * category. Any other value, including the default 0 when the extra is absent, loads no new
     * URL.
     */
    private int type = 0;
    /**
     * Created with the activity on the main thread, so Runnables posted from the bridge run there
     * and may start activities.
     */
    private Handler handler = new Handler();
    /**
     * Reads gId when it runs, so it uses the id most recently stored by openDetail.
     */
    private Runnable shopDetail = new Runnable() {
        @Override
        public void run() {
            intent.setClass(ClassfiyWebActivity.this, GoodsDetailActivity.class);
            intent.putExtra("id", gId);
            startActivity(intent);
        }
    };

    @Override
    public void initViews() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initData() {
        setStatusBarColor(R.color.tobar_color);
        // These preferences supply the user id under Contents.UID and the city under "city", both
        // read when the URL is built.
        sp=getSharedPreferences("userInfo",MODE_PRIVATE);
        titles = getIntent().getStringExtra("title");
        Log.e("titles:   ",titles);
        id = getIntent().getStringExtra("id");
        smallId = getIntent().getStringExtra("smallId");
        smallName = getIntent().getStringExtra("smallName");
        type = getIntent().getIntExtra("type", 0);
        intent = new Intent();
        tvTobTitle.setText(titles);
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

        //        加载视图监听事件
        web.setWebViewClient(new WebViewClient() {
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
                return false;
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onResume() {
        super.onResume();
        if (web != null) {
            web.onResume();
            web.resumeTimers();
            // reload re-requests whatever page is showing. For types 1 and 2, the loadUrl below
            // then replaces it with a freshly built category URL.
            web.reload();
        }
        switch (type) {
            case 1:
                // Example: id "7" and title "Home" give
                // ...?userId=<uid>&bigClassId=7&cityName=<city>&bigTitle=Home. The ids go in as
                // they are, while the city and title pass through Uri.encode, so spaces and
                // non-ASCII characters are percent-escaped.
                web.loadUrl(HttpUrl.Classify_Type+ "?userId="+sp.getString(Contents.UID,"")+"&bigClassId="+id+
                        "&cityName="+Uri.encode(sp.getString("city",""))+"&bigTitle="+Uri.encode(titles));
                break;
            case 2:
                // Same query as case 1, plus the small category id and its Uri-encoded name.
                web.loadUrl(HttpUrl.Classify_Type+ "?userId="+sp.getString(Contents.UID,"")+"&bigClassId="+id+"&cityName="+Uri.encode(sp.getString("city",""))+"&bigTitle="+Uri.encode(titles)+"&smallClassificationId="+smallId+"&smallClassName="+Uri.encode(smallName));
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (web != null) {
            web.onPause();
            web.pauseTimers();
        }
    }

    /**
     * The header back button steps through WebView history first and closes the screen only when
     * there is none.
     */
    @OnClick(R.id.layout_left)
    public void onViewClicked() {
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }
    /**
     * Handles back without calling super: it goes back one page if possible, otherwise it
     * finishes. Every key returns false.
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

    private class JavaInterface {
        Context context;

        public JavaInterface(Context c) {
            context = c;
        }

        /**
         * Page script calls android.openDetail(id). The id is stored before posting, so the
         * Runnable sees it.
         */
        @JavascriptInterface
        public void openDetail(String id) {
            gId = id;
            handler.post(shopDetail);
        }
    }
}
