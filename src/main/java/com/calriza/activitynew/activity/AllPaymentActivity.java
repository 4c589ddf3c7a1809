/*
 * Pays for one order by WeChat or Alipay. The order arrives as the Serializable extra "orderInfo",
 * and the two checkboxes act as a radio pair with WeChat preselected. Pay posts the order code to
 * the endpoint for the checked method, and a "0000" result passes the returned data to the WeChat
 * SDK or to PayTask on a worker thread. WeChat completion comes back through the PayBroadcast
 * listener registered in initViews, calling wxOrderComplete. Alipay completion comes through
 * mHandler on the main thread. Both successes end in paySuccess.
 */
package com.calriza.activitynew.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.google.gson.Gson;
import com.calriza.MyApplication;
import com.calriza.R;
import com.calriza.activitynew.model.OrderInfo;
import com.calriza.alipay.PayResult;
import com.calriza.broadcast.PayBroadcast;
import com.calriza.broadcast.PayListener;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.WechatPayBean;
import com.calriza.client.model.ResponseData;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

/**
 * Note:全部支付方式
 */

public class AllPaymentActivity extends BaseActivity implements PayListener {

    /**
     * Message.what tag marking Alipay results sent to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    @BindView(R.id.textView_title)
    TextView tvTitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.cb_wechat_check)
    CheckBox mWeChatCheckBox;
    @BindView(R.id.cb_alipay_check)
    CheckBox mAlipayCheckBox;

    private OrderInfo orderInfo;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_all_payment);
        StatusBarUtil.setLightMode(this,false);
        // Registers this activity with the shared PayBroadcast, so a WeChat payment result can
        // reach wxOrderComplete here.
        PayBroadcast.getInstance().registerListener(this);

    }

    @Override
    public void initData() {
        // Assumes the caller always supplies "orderInfo". The price label is the order's total
        // prefixed with ¥.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        tvPrice.setText("¥" + orderInfo.getTotalPrice());
        tvTitle.setText("支付");
        // WeChat is the default choice, and orderPay reads only the checkbox state to pick the
        // method.
        mWeChatCheckBox.setChecked(true);
    }

    @OnClick({R.id.layout_left, R.id.rl_wechat, R.id.rl_alipay, R.id.tv_pay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                onBackPressed();
                break;
            // Each row sets both boxes, so exactly one stays checked after any tap.
            case R.id.rl_wechat:
                mWeChatCheckBox.setChecked(true);
                mAlipayCheckBox.setChecked(false);
                break;
            case R.id.rl_alipay:
                mWeChatCheckBox.setChecked(false);
                mAlipayCheckBox.setChecked(true);
                break;
            case R.id.tv_pay:
                orderPay();
                break;
        }
    }

    private void orderPay() {
        showProgress();
        String requestUrl;
        // The same checkbox is read again in onResponse to decide how the data is parsed. Both
        // reads must agree for the response to be handled as the right type.
        if (mWeChatCheckBox.isChecked()) {
            requestUrl = HttpUrl.Pay_Resource_wechat;
        } else {
            requestUrl = HttpUrl.Pay_Resource_alipay;
        }
        OkHttpClientManager.postAsyn(requestUrl, new OkHttpClientManager.ResultCallback<ResponseData>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(AllPaymentActivity.this);
            }

            @Override
            public void onResponse(ResponseData responseData) {
                dismissProgress();
                // Only result "0000" continues to payment. Any other result just dismisses the
                // progress indicator.
                if (responseData.getResult().equals("0000")) {
                    if (mWeChatCheckBox.isChecked()) {
                        // getData comes back as an untyped object. Round-tripping it through Gson
                        // to JSON and back converts it into WechatPayBean's typed fields.
                        WechatPayBean wechatPay = new Gson().fromJson(new Gson().toJson(responseData.getData()), WechatPayBean.class);
                        weChatPay(wechatPay);
                    } else {
                        // For Alipay the data's string form is the order string handed unchanged
                        // to payV2.
                        String alipay = responseData.getData().toString();
                        alipay(alipay);
                    }
                }
            }
        }, new OkHttpClientManager.Param("orderId", orderInfo.getOrderCode()));

    }

    /**
     * 微信支付
     */
    private void weChatPay(WechatPayBean wechatPay) {
        // If WeChat is not installed, a toast is shown and no request is built.
        if (!MyApplication.getWxApi().isWXAppInstalled()) {
            Toasts.show(AllPaymentActivity.this, "未安装微信客户端");
            return;
        }
        // Every PayReq field is copied directly from the server's prepay data together with its
        // sign, so none of them may be altered here.
        PayReq request = new PayReq();
        request.appId = wechatPay.getAppid();
        request.partnerId = wechatPay.getPartnerid();
        request.prepayId = wechatPay.getPrepayid();
        request.packageValue = wechatPay.get_package();
        request.nonceStr = wechatPay.getNoncestr();
        request.timeStamp = wechatPay.getTimestamp();
        request.sign = wechatPay.getSign();
        // sendReq only hands the request to WeChat. The payment outcome arrives later through
        // PayBroadcast and wxOrderComplete.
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
                PayTask alipay = new PayTask(AllPaymentActivity.this);
                // payV2 blocks until the Alipay flow finishes, which is why it runs on a separate
                // thread. The true argument asks it to show its loading UI.
                Map<String, String> result = alipay.payV2(alipayOrderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map is posted to mHandler so the toasts and screen change run on the
                // main thread.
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
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Status "9000" leads to paySuccess, "6001" shows the cancelled toast, and
                    // every other value shows the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    Log.e("PayResultStatus", resultStatus);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 订单支付成功
                        paySuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toasts.show(AllPaymentActivity.this, "支付取消");
                    } else {
                        Toasts.show(AllPaymentActivity.this, "支付失败");
                    }
                    break;
                }
            }
        }
    };

    /**
     * 支付完成
     */
    private void paySuccess() {
        // Shows progress for 500 ms, then opens PaySuccessActivity and finishes this screen so
        // Back does not return to the payment page.
        showProgress();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                startActivity(new Intent(AllPaymentActivity.this, PaySuccessActivity.class));
                finish();
            }
        }, 500);
    }


}
