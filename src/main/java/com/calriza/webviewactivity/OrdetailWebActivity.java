/*
 * Loads the order page into the XWebView and gives the page a bridge named "android", whose goBack
 * acts like the back key. Back, from the header or the system, first walks the WebView history and
 * leaves the screen only when none is left.
 */
package com.calriza.webviewactivity;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.util.StatusBarUtil;
import com.calriza.widget.XWebView;

/**
 * Shows the detail page of one housekeeping order, opened from the order list with the order id
 * in the "oid" extra.
 */
public class OrdetailWebActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTitle;

    @BindView(R.id.xWebView)
    XWebView mXWebView;

    @Override
    public void initViews() {
        // Runs before setContentView: the status bar becomes transparent, with dark icons.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        setContentView(R.layout.activity_shared_web_with_head);
    }

    @Override
    public void initData() {
        tvTitle.setText("订单详情");
        // The bridge is added before loadUrl so the page sees it on its first load.
        mXWebView.addJavascriptInterface(new JavaInterface(), "android");
        mXWebView.loadUrl(HttpUrl.lastWebUrl + "html/bingshegn1/src/orderDetail.html?oid=" + getIntent().getStringExtra("oid"));
    }

    @OnClick({R.id.layout_left})
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mXWebView.canGoBack()) {
            mXWebView.goBack();
        } else
            super.onBackPressed();
    }

    private class JavaInterface {

        @JavascriptInterface
        public void goBack() {
            // Bridge methods run on a WebView background thread, so the back step is posted to the
            // UI thread, where WebView calls belong.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }
    }
}
