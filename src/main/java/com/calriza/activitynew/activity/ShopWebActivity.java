/*
 * Hosts the shop web page in an XWebView and connects it to native payment. The page calls the
 * JavaInterface, exposed as "android", to go back, to open login, or to pay an order. orderPay
 * posts the order id to the WeChat or Alipay endpoint chosen by type, and the reply drives either
 * a WeChat PayReq or an Alipay PayTask on a worker thread. WeChat success arrives through the
 * PayListener callback wxOrderComplete and Alipay success through mHandler; both call paySuccess,
 * which runs the page's paySuccess script with the stored UID. The url field tracks the last
 * started page, which onResume reloads with the UID filled in.
 */
package com.calriza.activitynew.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.google.gson.Gson;
import com.calriza.MyApplication;
import com.calriza.R;
import com.calriza.activity.LoginActivity;
import com.calriza.alipay.PayResult;
import com.calriza.broadcast.PayBroadcast;
import com.calriza.broadcast.PayListener;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.WechatPayBean;
import com.calriza.client.model.ResponseData;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.calriza.widget.XWebView;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

public class ShopWebActivity extends BaseActivity implements PayListener {

    @BindView(R.id.xWebView)
    XWebView mXWebView;

    private String url;
    /**
     * Message code that marks the Alipay result posted from the pay thread to mHandler;
     * handleMessage ignores any other code.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Assigned in initData and read for Contents.UID when building the start URL, rewriting url in
     * onResume and calling the page's paySuccess.
     */
    private SharedPreferences sp;

    @Override
    public void initViews() {

        StatusBarUtil.setLightMode(this, false);

        setContentView(R.layout.activity_shop_web);

        // Registers this activity as a PayListener with PayBroadcast, whose wxOrderComplete
        // callback is the WeChat route into paySuccess.
        PayBroadcast.getInstance().registerListener(this);
    }

    @Override
    public void initData() {

        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        // Page scripts reach JavaInterface under the name android, for example
        // android.orderPay(orderId, payMoney, type).
        mXWebView.addJavascriptInterface(new JavaInterface(this), "android");

        // With no stored UID this gives a URL ending at "userId=", the form that onResume later
        // fills from the stored UID.
        url = HttpUrl.Home_Shop + "?userId=" + sp.getString(Contents.UID, "");

        mXWebView.setOnPageLoadListener(new XWebView.OnPageLoadListener() {
            @Override
            public void onPageLoad(WebView view, int newProgress) {
            }

            @Override
            public void onPageStarted(WebView view, String url) {
                // Keeps the latest started page so onResume reloads the page the user was on
                // rather than the start URL.
                ShopWebActivity.this.url = url;
                Log.e("   onPageStarted=url", "url=" + url);
            }

            @Override
            public void onPageFinished(WebView view) {
            }

            @Override
            public void onReceivedError(WebView view) {

            }
        });
    }

    private class JavaInterface {

        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void goBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }

        @JavascriptInterface
        public void orderPay(final String orderId, String payMoney, final String type) {

            Log.e("orderPay", "orderId=" + orderId + "，payMoney=" + payMoney + "， type=" + type);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty type sends no request; any non-empty type other than "wx" takes the
                    // Alipay path in getPayInfo. payMoney is only logged.
                    if (!type.equals("")) {
                        getPayInfo(orderId, type);
                    }
                }
            });
        }

        @JavascriptInterface
        public void isLogin() {
            Log.e("isLogin", "isLogin");
            startActivity(new Intent(ShopWebActivity.this, LoginActivity.class));
        }
    }

    /**
     * 获取支付信息
     */
    private void getPayInfo(String orderId, final String type) {
        showProgress();
        // Only orderId is sent; "wx" selects the WeChat endpoint and every other type the Alipay
        // one.
        OkHttpClientManager.postAsyn(
                type.equals("wx") ? HttpUrl.Pay_Shop_wechat : HttpUrl.Pay_Shop_alipay,
                new OkHttpClientManager.ResultCallback<ResponseData>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        Toasts.clientEx(ShopWebActivity.this);
                    }

                    @Override
                    public void onResponse(ResponseData response) {
                        dismissProgress();
                        // Any result other than "0000" ends here with no further step; the
                        // progress was already dismissed above.
                        if (response.getResult().equals("0000")) {
                            if (type.equals("wx")) {
                                // The data arrives as a generic object, so it is written back to
                                // JSON with Gson and parsed again to get a typed WechatPayBean.
                                WechatPayBean wechatPay = new Gson().fromJson(new Gson().toJson(response.getData()), WechatPayBean.class);
                                weChatPay(wechatPay);
                            } else {
                                // For Alipay the string form of the data is the order string
                                // handed to payV2.
                                String alipay = response.getData().toString();
                                alipay(alipay);
                            }

                        }

                    }
                },
                new OkHttpClientManager.Param("orderId", orderId)
        );
    }

    /**
     * 微信支付
     */
    private void weChatPay(WechatPayBean wechatPay) {

        // Stops with a toast when the WeChat app is missing, since the pay request cannot be
        // handed over without it.
        if (!MyApplication.getWxApi().isWXAppInstalled()) {
            Toasts.show(this, "未安装微信客户端");
            return;
        }

        // Copies the server's prepay fields one to one into the PayReq; the outcome comes back
        // later through wxOrderComplete, not from sendReq.
        PayReq request = new PayReq();
        request.appId = wechatPay.getAppid();
        request.partnerId = wechatPay.getPartnerid();
        request.prepayId = wechatPay.getPrepayid();
        request.packageValue = wechatPay.get_package();
        request.nonceStr = wechatPay.getNoncestr();
        request.timeStamp = wechatPay.getTimestamp();
        request.sign = wechatPay.getSign();

        MyApplication.getWxApi().sendReq(request);
    }

    @Override
    public void wxOrderComplete() {
        paySuccess();
    }

    /**
     * 支付宝支付
     */
    private void alipay(final String alipayOrderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread;
                // true asks the SDK to show its loading view.
                PayTask alipay = new PayTask(ShopWebActivity.this);
                Map<String, String> result = alipay.payV2(alipayOrderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler was created on the main thread, so the result is handled there, where
                // toasts and WebView calls are allowed.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.e("PayResultStatus", resultStatus);
                    // Status "9000" runs paySuccess, "6001" shows the cancel toast, and any other
                    // status, null included, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toasts.show(ShopWebActivity.this, "支付取消");
                        } else {
                            Toasts.show(ShopWebActivity.this, "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付成功后通知网页
     */
    private void paySuccess() {
        showProgress();
        // Waits 500 ms with the progress shown, then calls the page's paySuccess function with the
        // UID quoted as a string argument.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                mXWebView.loadUrl("javascript:paySuccess('" + sp.getString(Contents.UID, "") + "')");
            }
        }, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled: it steps back through web history
        // while there is any, and leaves the activity only from the first page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mXWebView.canGoBack()) {
                mXWebView.goBack();
            } else {
                onBackPressed();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView and the timers paused in onPause, then loads url so returning from
        // login or payment refreshes the page.
        if (mXWebView != null) {
            mXWebView.onResume();
            mXWebView.resumeTimers();
            /**
             * 刷新
             */
            mXWebView.reload();

            // Logs from the first "="; Math.max keeps the start at 0 when url has no "=", so the
            // whole URL is logged.
            Log.e("url====   ", url.substring(Math.max(url.indexOf("="), 0)));

            // Puts the stored UID into the first query value. A URL ending at its first "=", such
            // as shop?userId=, gets the UID appended. If the part from the first "=" starts with
            // "=&", the UID goes after the first "=": with UID 42, shop?userId=&a=1 becomes
            // shop?userId=42&a=1. Any other URL, and one with no "=", is loaded unchanged.
            if (url.contains("=") && "=".equals(url.substring(url.indexOf("=")))) {
                url = url.substring(0, url.indexOf("=")) + "=" + sp.getString(Contents.UID, "");
            } else if (url.contains("=") && url.substring(url.indexOf("=")).startsWith("=&")) {
                Log.e("UID:  ", sp.getString(Contents.UID, ""));
                url = url.substring(0, url.indexOf("=")) + "=" +
                        sp.getString(Contents.UID, "") + url.substring(url.substring(0, url.indexOf("=")).length() + 1, url.length());
            }

            Log.e("url", url);

            // Loaded after the reload call, so this possibly rewritten url is the page that ends
            // up shown.
            mXWebView.loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mXWebView != null) {
            mXWebView.onPause();
            // pauseTimers acts on every WebView in the process; resumeTimers in onResume undoes
            // it.
            mXWebView.pauseTimers();
        }
    }
}
