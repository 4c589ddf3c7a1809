/*
 * Shows a web page under a native title bar whose text follows the loaded page's title. The page
 * loads only when the intent's type is 11, from the urlPath extra. Page scripts can open login, or
 * open PaymentActivity with an order id, price and status code stored in shared fields. Each
 * onResume reloads the page and loads the tracked URL again, first putting the stored user id into
 * its first query parameter when that parameter is empty.
 */
package com.calriza.activitynew.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.PaymentActivity;
import com.calriza.model.Contents;
import com.calriza.util.StatusBarUtil;
import com.calriza.widget.XWebView;

public class SharedWebWithHeadActivity extends BaseActivity {
    @BindView(R.id.textView_title)
    TextView tvTitle;
    @BindView(R.id.xWebView)
    XWebView mXWebView;

    private int type = 1;
    private SharedPreferences sp;

    private String url;
    private String orderId = "";
    private String prices = "";
    /**
     * Payment type passed to PaymentActivity: 3 from openPay and 2 from pay.
     */
    private int status;
    /**
     * Created with the activity on the main thread, so posted runnables start activities on the UI
     * thread even though bridge calls arrive on another thread.
     */
    private Handler handler = new Handler();

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
        StatusBarUtil.setLightMode(this, false);
        setContentView(R.layout.activity_shared_web_with_head);
    }

    @Override
    public void initData() {
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        type = getIntent().getIntExtra("type", 1);
        mXWebView.addJavascriptInterface(new JavaInterface(this), "android");
        mXWebView.setOnPageLoadListener(new XWebView.OnPageLoadListener() {
            @Override
            public void onPageLoad(WebView view, int pregress) {
            }

            @Override
            public void onPageStarted(WebView view, String url) {
                Log.e("url", "url=" + url);
                SharedWebWithHeadActivity.this.url = url;
            }

            @Override
            public void onPageFinished(WebView view) {
                // Copies the page title into the title bar only when the title is not empty, so an
                // untitled page keeps the previous text.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }

            @Override
            public void onReceivedError(WebView mWebView) {
            }
        });
        // Only type 11 loads a page here; for any other type, url stays null and onResume loads
        // nothing.
        if (type == 11){
            url=getIntent().getStringExtra("urlPath");
            mXWebView.loadUrl(url);
        }
    }

    @OnClick(R.id.layout_left)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (mXWebView.canGoBack()) {
                mXWebView.goBack();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class JavaInterface {
        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openPay(String price,String id){
            // openPay takes its arguments as price then id, while pay takes id then price.
            orderId = id;
            prices = price;
            status = 3;
            handler.post(openPayResult);
        }

        @JavascriptInterface
        public void pay(String id, String price) {
            orderId = id;
            prices = price;
            status = 2;
            handler.post(openPayResult);
        }
        @JavascriptInterface
        public void toLogin(){
            openActivity(LoginActivity.class);
        }
        /**
         * Reads orderId, prices and status when it runs, so it uses the values from the most
         * recent openPay or pay call.
         */
        Runnable openPayResult = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(SharedWebWithHeadActivity.this, PaymentActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("price", prices);
                intent.putExtra("type", status);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mXWebView != null) {
            // Undoes onPause; pauseTimers acts on every WebView in the process, so the timers must
            // be resumed here.
            mXWebView.onResume();
            mXWebView.resumeTimers();
            mXWebView.reload();
            // Put the current user id into the first query parameter
            if (url != null && url.contains("=")) {
                // Only the first "=" is looked at. For "…?userId=" the part from there is "=", so
                // the user id is appended. For "…?userId=&lessonId=5" it starts with "=&", so the
                // result is "…?userId=42&lessonId=5" when the id is 42. A URL that already has a
                // value is left as it is.
                Log.e("url====   ", url.substring(url.indexOf("=")));
                if ("=".equals(url.substring(url.indexOf("=")))) {
                    url = url.substring(0, url.indexOf("=")) + "=" + sp.getString(Contents.UID, "");
                } else if (url.substring(url.indexOf("=")).startsWith("=&")) {
                    Log.e("UID:  ", sp.getString(Contents.UID, ""));
                    // The remainder begins right after the first "=", so the "&lessonId=5" part is
                    // kept after the inserted id.
                    url = url.substring(0, url.indexOf("=")) + "=" + sp.getString(Contents.UID, "") + url.substring((url.substring(0, url.indexOf("=")).length() + 1), url.length());
                }
            }
            if (url != null) {
                Log.e("url", url);
                // Loads the tracked URL, which onPageStarted may have replaced with the last page
                // visited.
                mXWebView.loadUrl(url);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mXWebView != null) {
            mXWebView.onPause();
            mXWebView.pauseTimers();
        }
    }


}
