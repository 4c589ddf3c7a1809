/*
 * Lets the user pay an order by WeChat Pay or Alipay. initViews reads the order id, price and a
 * type code from the launching intent. The commit click picks a backend endpoint from the chosen
 * method and that type, and a request method posts the encrypted order data to it. A WeChat reply
 * becomes a PayReq sent to the WeChat app, and its success arrives later through wxOrderComplete
 * via PayBroadcast. An Alipay reply is paid on a background thread whose result returns to the
 * main thread through mHandler_pay. Both success paths open PayFinishActivity and close this
 * screen.
 */
package com.calriza.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.base.maxb.base.AESUtils;
import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.google.gson.Gson;
import com.calriza.R;
import com.calriza.activity.mine.PayFinishActivity;
import com.calriza.alipay.AuthResult;
import com.calriza.alipay.PayResult;
import com.calriza.broadcast.PayBroadcast;
import com.calriza.broadcast.PayListener;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.client.bean.WechatPayBean;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentActivity extends BaseActivity implements PayListener {
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.cb_wechat_check)
    CheckBox cbWechatCheck;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.cb_alipay_check)
    CheckBox cbAlipayCheck;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    /**
     * Filled from the "orderId" and "price" intent extras in initViews; money is both displayed
     * and sent as "price" in the type 3 request bodies.
     */
    private String orderId = "";
    private String money = "";
    /**
     * Defaults to "wxpay" to match the WeChat box that initData checks, so committing without
     * touching the choice pays by WeChat.
     */
    private String payType = "wxpay";
    /**
     * Selects the endpoint family: 1 and 2 send only the encrypted order id to fixed URLs, and 3
     * sends a JSON body with user id and price. Any other value, including the default 0, makes
     * the commit button start nothing.
     */
    private int type = 0;
    /**
     * Set by onViewClicked right before payWechat or payAlipay, which read it; the type 3 methods
     * use their own fixed URLs instead.
     */
    private String URL = "";
    /**
     * Tags messages posted by the Alipay threads so mHandler_pay parses them as a PayResult.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Replaced by the server's reply before genPayReq reads it.
     */
    private WechatPayBean wechat;
    IWXAPI msgApi;
    private PayReq req;
    /**
     * The "userInfo" preferences supply the user id for the type 3 requests.
     */
    private SharedPreferences sp;

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color2);
        setContentView(R.layout.activity_payment);
        orderId = getIntent().getStringExtra("orderId");
        money = getIntent().getStringExtra("price");
        wechat = new WechatPayBean();
        msgApi = WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID");
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        type = getIntent().getIntExtra("type", 0);
        // Registering here lets wxOrderComplete receive the WeChat result, which reaches the app
        // outside this activity.
        PayBroadcast.getInstance().registerListener(this);

    }

    @Override
    public void initData() {
        tvTobTitle.setText("支付");
        tvPrice.setText("￥" + money);
        cbWechatCheck.setChecked(true);
    }

    /**
     * The row and its checkbox do the same thing, and each choice unchecks the other box so only
     * one method shows as selected. Example: with Alipay chosen and type 2, commit sets URL to
     * ALIPAYSTOREORDER and calls payAlipay(orderId).
     */
    @OnClick({R.id.cb_alipay_check, R.id.iv_tob_back, R.id.tv_commit, R.id.rl_alipay, R.id.cb_wechat_check, R.id.rl_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_alipay_check:
            case R.id.rl_alipay:
                payType = "alipay";
                cbAlipayCheck.setChecked(true);
                cbWechatCheck.setChecked(false);
                break;
            case R.id.cb_wechat_check:
            case R.id.rl_wechat:
                payType = "wxpay";
                cbAlipayCheck.setChecked(false);
                cbWechatCheck.setChecked(true);
                break;
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.tv_commit:
                if (!payType.equals("")) {
                    switch (payType) {
                        case "wxpay":
                            switch (type) {
                                case 1:
                                    URL = HttpUrl.WXPAYSERVICE;
                                    payWechat(orderId);
                                    break;
                                case 2:
                                    URL = HttpUrl.WXSTOREORDER;
                                    payWechat(orderId);
                                    break;
                                case 3:
                                    payWechats(orderId);
                                    break;
                            }
                            break;
                        case "alipay":
                            switch (type) {
                                case 1:
                                    URL = HttpUrl.ALIPAYSERVICE;
                                    payAlipay(orderId);
                                    break;
                                case 2:
                                    URL = HttpUrl.ALIPAYSTOREORDER;
                                    payAlipay(orderId);
                                    break;
                                case 3:
                                    payAlipays(orderId);
                                    break;
                            }
                            break;
                    }
                }
                break;
        }
    }


    /**
     * Posts the AES-encrypted order id as the single "str" parameter to URL. On a true status the
     * reply's WeChat fields replace wechat and genPayReq passes them to the WeChat app. A network
     * error or false status only hides the progress and shows a toast.
     */
    private void payWechat(String orderId) {
        showProgress();
        OkHttpClientManager.postAsyn(URL, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(PaymentActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                dismissProgress();
                if (response.isStatus()) {
                    wechat = response.getWxChat();
                    genPayReq();
                } else {
                    Toasts.show(PaymentActivity.this, response.getMessage());
                }
            }
        }, new OkHttpClientManager.Param("str", AESUtils.encrypt(orderId)));
    }

    /**
     * Sends the same request as payWechat but on a true status hands the reply's order string to
     * PayTask.payV2. That call waits until the user finishes in the Alipay screens, so it runs on
     * a new thread rather than the main thread.
     */
    private void payAlipay(String orderId) {
        showProgress();
        OkHttpClientManager.postAsyn(URL, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(PaymentActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                dismissProgress();
                if (response.isStatus()) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PaymentActivity.this);
                            Map<String, String> result = alipay.payV2(response.getAliPay(), true);
                            Log.i("msp", result.toString());
                            // The result map is posted rather than handled here because it must be
                            // acted on from the main thread, where mHandler_pay runs.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler_pay.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        }, new OkHttpClientManager.Param("str", AESUtils.encrypt(orderId)));
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and can
     * start activities and show toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler_pay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    List<String> fieldList = new ArrayList<>();
                    // When the result text has no comma it is kept as one entry. When it has one,
                    // the branch reads index 7, so it expects at least eight comma-separated
                    // fields.
                    String[] fields = resultInfo.split(",");
                    if (resultInfo.indexOf(",") != -1) {
                        for (int i = 0; i < fields.length; i++) {
                            fieldList.add(fields[i]);
                        }
                        //截取订单号
                        fieldList.get(7).substring(12);
                    } else {
                        fieldList.add("" + resultInfo);
                    }
                    Log.e("resultStatus:   ", resultStatus);
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Same success path as wxOrderComplete; any other status shows the failure
                        // toast and leaves the user on this screen to retry.
                        openActivity(PayFinishActivity.class);
                        finish();
                    } else {
                        Toast.makeText(PaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // Parses an authorization result map; the outcome is only logged and compared,
                    // with no change to the screen.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    Log.e("resultStatus:   ", resultStatus);
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        TextUtils.equals(authResult.getResultCode(), "200");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Copies the server-signed fields into a PayReq; only packageValue is a fixed literal rather
     * than a server value. The app is registered under the appid from the reply before sendReq, so
     * the request goes out under that id and not the one used to create msgApi.
     */
    private void genPayReq() {
        req = new PayReq();
        req.appId = wechat.getAppid();
        req.partnerId = wechat.getPartnerid();
        req.prepayId = wechat.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wechat.getNoncestr();
        req.timeStamp = wechat.getTimestamp();
        req.sign = wechat.getSign();
        msgApi.registerApp(wechat.getAppid());
        msgApi.sendReq(req);
    }

    /**
     * Reached through the PayBroadcast registration made in initViews once WeChat reports a
     * completed payment.
     */
    @Override
    public void wxOrderComplete() {
        // 微信支付成功回调
        openActivity(PayFinishActivity.class);
        finish();
    }

    /**
     * Type 3 WeChat path: builds a map of userId (from prefs under Contents.UID, "" if none),
     * price and the order id under "testParperId". It then serialises the map with Gson, encrypts
     * it and posts it to WXANSWER. The reply is handled exactly as in payWechat.
     */
    private void payWechats(String orderId) {
        Map map = new HashMap();
        map.put("userId", sp.getString(Contents.UID, ""));
        map.put("price", money);
        map.put("testParperId", orderId);
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.WXANSWER, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(PaymentActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                dismissProgress();
                if (response.isStatus()) {
                    wechat = response.getWxChat();
                    genPayReq();
                } else {
                    Toasts.show(PaymentActivity.this, response.getMessage());
                }
            }
        }, new OkHttpClientManager.Param("str", AESUtils.encrypt(new Gson().toJson(map))));
    }

    /**
     * Type 3 Alipay path: sends the same encrypted JSON body as payWechats to ALIPAYANSWER and
     * handles the reply exactly as payAlipay does.
     */
    private void payAlipays(String orderId) {
        Map map = new HashMap();
        map.put("userId", sp.getString(Contents.UID, ""));
        map.put("price", money);
        map.put("testParperId", orderId);
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.ALIPAYANSWER, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(PaymentActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                dismissProgress();
                if (response.isStatus()) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PaymentActivity.this);
                            Map<String, String> result = alipay.payV2(response.getAliPay(), true);
                            Log.i("msp", result.toString());
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler_pay.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        }, new OkHttpClientManager.Param("str", AESUtils.encrypt(new Gson().toJson(map))));
    }
}
