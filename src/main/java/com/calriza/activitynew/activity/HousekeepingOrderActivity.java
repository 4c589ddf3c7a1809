/*
 * Shows the user's housekeeping orders in a web page and lets the page drive native navigation.
 * initData registers JavaInterface under the name "android" and then loads HouseKeeping_Order with
 * the stored user id, so the page's script can call goBack and openDetail. Back presses from the
 * header button, the back key or the page first step back through web history, and close the
 * activity only when there is none. openDetail passes the order id through the orderId field to
 * the openDetail Runnable, which starts OrdetailWebActivity with that id as "oid".
 */
package com.calriza.activitynew.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.model.Contents;
import com.calriza.util.StatusBarUtil;
import com.calriza.webviewactivity.OrdetailWebActivity;
import com.calriza.widget.XWebView;

public class HousekeepingOrderActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTitle;

    @BindView(R.id.xWebView)
    XWebView mXWebView;

    private SharedPreferences sp;
    private Handler handler = new Handler();
    private String orderId;

    @Override
    public void initViews() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        setContentView(R.layout.activity_shared_web_with_head);
    }

    @Override
    public void initData() {
        tvTitle.setText("家政订单");
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The interface is added before loadUrl, so the first page load can already call it.
        mXWebView.addJavascriptInterface(new JavaInterface(this), "android");
        // The user id is appended to the query string as it is; when none is stored the parameter
        // is empty.
        mXWebView.loadUrl(HttpUrl.HouseKeeping_Order+"?userId="+sp.getString(Contents.UID,""));
    }

    @OnClick({R.id.layout_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mXWebView.canGoBack()) {
            mXWebView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 means a held key acts once. Returning true keeps the
        // default handler from closing the activity while web history remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class JavaInterface {

        Context context;

        public JavaInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void goBack() {
            //注意代码在主线程执行
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }

        /**
         * The handler stores the id in orderId and runs openDetail on the main thread, one call at
         * a time, so each call opens its own id.
         */
        @JavascriptInterface
        public void openDetail(final String oid) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HousekeepingOrderActivity.this.orderId = oid;
                    openDetail.run();
                }
            });
        }

    }

    /**
     * orderId is read when the Runnable runs, so it must be assigned just before, as the
     * interface's openDetail does.
     */
    private Runnable openDetail = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(HousekeepingOrderActivity.this, OrdetailWebActivity.class).putExtra("oid", orderId));
        }
    };
}
