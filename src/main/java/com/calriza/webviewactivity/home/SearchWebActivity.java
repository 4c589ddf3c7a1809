/*
 * Shows a search page in a WebView for the city stored in preferences and opens native shop or
 * goods-detail screens when the page script asks. initViews sets the status bar, layout, shared
 * Intent and preferences; initData then configures the WebView, binds the "android" bridge, loads
 * the search page and installs its clients. Each bridge method stores the chosen id in a field and
 * posts a Runnable to the main-thread Handler. The Runnable reads that field and starts the
 * matching screen with the reused Intent.
 */
package com.calriza.webviewactivity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.calriza.webviewactivity.GoodsDetailActivity;
import com.calriza.webviewactivity.ShopWebActivity;

public class SearchWebActivity extends BaseActivity {

  @BindView(R.id.layout_left)
  LinearLayout ivTobBack;
  @BindView(R.id.textView_title)
  TextView tvTobTitle;
  @BindView(R.id.web)
  WebView web;
  /**
   * Shared by both Runnables, which each reset the target class and overwrite the "id" extra
   * before starting.
   */
  private Intent intent;
  private SharedPreferences sp;

  private Handler handler = new Handler();
  /**
   * Reads shopId when it runs, not when it is created, so a field declared further down is fine.
   */
  private Runnable openShops = new Runnable() {
    @Override
    public void run() {
      intent.setClass(SearchWebActivity.this, ShopWebActivity.class);
      intent.putExtra("id", shopId);
      startActivity(intent);
    }
  };
  /**
   * Written by the bridge just before a Runnable is posted. openShop sets shopId and openDetail
   * sets gId.
   */
  private String shopId;
  private String gId;
  private Runnable shopDetail = new Runnable() {
    @Override
    public void run() {
      intent.setClass(SearchWebActivity.this, GoodsDetailActivity.class);
      intent.putExtra("id", gId);
      startActivity(intent);
    }
  };

  @Override
  public void initViews() {
    setStatusBarColor(R.color.tobar_color);
    setContentView(R.layout.activity_web);
    intent = new Intent();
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
    // The city saved under "city" goes into the query as stored. It is an empty string when none
    // is saved.
    web.loadUrl(HttpUrl.lastWebUrl + "housekeeping/src/search.html?cityName=" + sp.getString("city", ""));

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

      // Returning false lets the WebView load every link itself.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
      }
    });
    // Replaces the plain chrome client set above so that a non-null page title appears in the
    // header.
    web.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (title != null) {
          tvTobTitle.setText(title);
        }
      }
    });
  }

  /**
   * Steps back through WebView history and closes the screen only when no earlier page remains.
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
   * Back is handled here without super: go back one page or finish. Every key returns false.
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
    @JavascriptInterface
    public void openShop(String id) {
      shopId = id;
      handler.post(openShops);
    }
    @JavascriptInterface
    public void openDetail(String id) {
      gId = id;
      handler.post(shopDetail);
    }
  }
}
