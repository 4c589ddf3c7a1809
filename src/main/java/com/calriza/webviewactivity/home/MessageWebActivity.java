/*
 * Loads the messages page for the user id stored under Contents.UID in the "userInfo" preferences,
 * in a plain WebView set up here with JavaScript on. The header title follows each page's title.
 * Back, from the header button or the back key, steps through the page history before it closes
 * the screen.
 */
package com.calriza.webviewactivity.home;

import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.model.Contents;

/**
 * 消息: the user's messages, a web page of the server; the title comes from the page.
 */
public class MessageWebActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.web)
    WebView web;

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initData() {
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps tapped links in this WebView instead of handing them to a
        // browser.
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title can be null, and then the header keeps its previous text.
                if (title != null) {
                    tvTobTitle.setText(title);
                }
            }
        });
        web.loadUrl(HttpUrl.lastWebUrl + "housekeeping/src/message.html?userId="
                + getSharedPreferences("userInfo", MODE_PRIVATE).getString(Contents.UID, ""));
    }

    @OnClick(R.id.layout_left)
    public void onViewClicked() {
        // History comes first, so a page reached by a link returns to the message list before the
        // screen closes.
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the header button; returning true stops the default
        // handling, which would finish at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onViewClicked();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
