/*
 * Shows the engineer's work-order page in a WebView and passes the stored user id as the userId
 * query parameter, or an empty value when none is stored. The page calls back through the
 * "android" bridge, whose calls are moved onto the main thread by the shared handler. The back key
 * walks the page history before it leaves the screen.
 */
package com.calriza.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.model.Contents;

/**
 * 工程师: the engineer's work-order web page of the logged-in user. The page goes back and dials
 * through the "android" bridge.
 */
public class MineGongchengshiActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTitle;
    @BindView(R.id.web)
    WebView web;
    /**
     * Created while the activity is built on the main thread, so it posts to the main looper.
     * Bridge methods run on a WebView background thread and must not touch the activity directly.
     */
    private final Handler handler = new Handler();

    @Override
    public void initViews() {
        setContentView(R.layout.activity_web);
        setStatusBarColor(R.color.tobar_color2);
    }

    @Override
    public void initData() {
        tvTitle.setText("工程师");
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // an outside browser.
        web.setWebViewClient(new WebViewClient());
        web.addJavascriptInterface(new JavaInterface(), "android");
        web.loadUrl("http://robot.example/html/shop/workOrder/index.html?userId="
                + getSharedPreferences("userInfo", MODE_PRIVATE).getString(Contents.UID, ""));
    }

    @OnClick(R.id.layout_left)
    public void onViewClicked() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class JavaInterface {

        @JavascriptInterface
        public void goBack() {
            handler.post(() -> finish());
        }

        @JavascriptInterface
        public void callUp(final String phoneNum) {
            // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
            handler.post(() -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        }
    }
}
