/*
 * Hosts a web page inside a WebView and gives it native services: photo pick and upload, phone
 * dialing, login, and payment by WeChat or Alipay. initData chooses the start URL from the
 * intent's "type" extra, wires the JavaScript bridge and the chooser callbacks, then loads the
 * page. When the page asks for an image, the picked and compressed file goes back through
 * whichever chooser callback the WebView stored. For payment, getPayInfo fetches order data and
 * starts the chosen SDK. Both payment paths end in paySuccess, which calls the page's paySuccess
 * JavaScript function with the user id.
 */
package com.calriza.activitynew.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.base.maxb.base.BasePhotoActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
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
import com.calriza.widget.XWebView;
import com.calriza.widget.window.MenuWindow;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.util.Map;

public class SharedWebActivity extends BasePhotoActivity implements TakePhoto.TakeResultListener, InvokeListener, PayListener {
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Chooser callback stored by the openFileChooser overloads; takeSuccess uses it only on
     * devices below API 21.
     */
    private ValueCallback<Uri> mUploadCallBack;
    /**
     * Chooser callback stored by onShowFileChooser; takeSuccess uses it on API 21 and above.
     */
    private ValueCallback<Uri[]> mUploadCallBackAboveL;
    private MenuWindow menuWindow;
    @BindView(R.id.xWebView)
    XWebView mXWebView;

    /**
     * Selects the start page in initData's switch; the value comes from the intent and defaults to
     * 1.
     */
    private int type = 1;
    private SharedPreferences sp;
    /**
     * Start URL built in initData, then overwritten by onPageStarted with each page the WebView
     * begins loading.
     */
    private String url;
    /**
     * Message.what value that marks an Alipay result posted from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Creating TakePhoto here, with the saved bundle, also sets the takePhoto field that
        // takePhoto() and takeAlbum() later use directly.
        getTakePhoto().onCreate(savedInstanceState);
        setStatusBarColor(R.color.tobar_color2);
        setContentView(R.layout.activity_shared_web);
        // Registers this activity so a finished WeChat payment arrives through wxOrderComplete.
        PayBroadcast.getInstance().registerListener(this);
    }

    @Override
    public void initData() {
        menuWindow = new MenuWindow(this);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        type = getIntent().getIntExtra("type", 1);
        // Exposes JavaInterface to page scripts as the global object "android".
        mXWebView.addJavascriptInterface(new JavaInterface(this), "android");
        mXWebView.setOnPageLoadListener(new XWebView.OnPageLoadListener() {
            @Override
            public void onPageLoad(WebView view, int pregress) {
            }

            @Override
            public void onPageStarted(WebView view, String url) {
                Log.e("url", "url=" + url);
                SharedWebActivity.this.url = url;
            }

            @Override
            public void onPageFinished(WebView view) {
            }

            @Override
            public void onReceivedError(WebView mWebView) {
            }
        });
        // Most cases append the stored user id (an empty string if none is stored) as userId. Case
        // 9 takes newsId from the intent, case 10 adds lessonId, and case 11 uses the full URL
        // passed as urlPath.
        switch (type) {
            case 1://学习网站
                SharedWebActivity.this.url = HttpUrl.Home_School + "?userId=" + sp.getString(Contents.UID, "");
                break;
            case 2: //课程
                SharedWebActivity.this.url = HttpUrl.Home_Course + "?userId=" + sp.getString(Contents.UID, "");
                break;
            case 4: //证书
                SharedWebActivity.this.url = HttpUrl.Home_Certificate + "?userId=" + sp.getString(Contents.UID, "");
                break;
            case 7: //行业动态
                SharedWebActivity.this.url = HttpUrl.Home_Industry;
                break;
            case 9://行业动态详情
                SharedWebActivity.this.url = HttpUrl.Home_Industry_detail + "?newsId=" +
                        getIntent().getStringExtra("newsId");
                break;
            case 10:  //课程详情
                SharedWebActivity.this.url = HttpUrl.Home_Course_detail + "?userId=" + sp.getString(Contents.UID, "") +
                        "&lessonId=" + getIntent().getStringExtra("lessonId");
                Log.d("kecheng", SharedWebActivity.this.url);
                break;
            case 11:
                SharedWebActivity.this.url = getIntent().getStringExtra("urlPath");
                break;
            case 100://简历
                SharedWebActivity.this.url = HttpUrl.Mine_Resume + "?userId=" + sp.getString(Contents.UID, "");
                break;
            case 101://收藏
                SharedWebActivity.this.url = HttpUrl.Mine_Collection + "?userId=" + sp.getString(Contents.UID, "");
                break;
            case 102://投递记录
                SharedWebActivity.this.url = HttpUrl.Mine_Delivery_Record + "?userId=" + sp.getString(Contents.UID, "");
                break;
            case 103://同胞回国记录
                SharedWebActivity.this.url = HttpUrl.Mine_Expatriate_Record + "?userId=" + sp.getString(Contents.UID, "");
                break;
            //积分管理
            case 104:
                SharedWebActivity.this.url = HttpUrl.Mine_Integral_Management + "?userId=" + sp.getString(Contents.UID, "");
                break;
            //签到记录
            case 105:
                SharedWebActivity.this.url = HttpUrl.Mine_Registration_Record + "?userId=" + sp.getString(Contents.UID, "");
                break;
        }
        // Menu position 0 opens the camera and position 1 opens the gallery;
        // JavaInterface.selectImg shows this menu.
        menuWindow.setOnMenuClickListener(new MenuWindow.OnMenuClickListener() {
            @Override
            public void OnMenuClick(int position) {
                switch (position) {
                    case 0://拍照
                        takePhoto();
                        break;
                    case 1://相册
                        takeAlbum();
                        break;
                }
            }
        });

        // Keep the page's file chooser callbacks so the picked image can be handed back
        mXWebView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadCallBack = valueCallback;
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                mUploadCallBack = valueCallback;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadCallBack = valueCallback;
            }

            // Returning true tells the WebView the app will answer the callback. Nothing is shown
            // here: the picker appears when the page calls selectImg, and the callback is answered
            // from takeSuccess, takeFail or takeCancel.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallBackAboveL = filePathCallback;
                return true;
            }
        });

        // Loads the URL chosen by the switch above.
        mXWebView.loadUrl(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own state first, so a pick that was in progress can resume after the
        // activity is recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uses the compressed image path, because getTakePhoto turns compression on.
        File file = new File(result.getImage().getCompressPath());
        // Picks the callback style that matches the platform version. If that callback is missing,
        // clearUploadMessage still answers any other pending callback with null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mUploadCallBackAboveL != null) {
                if (Uri.fromFile(file) != null) {
                    mUploadCallBackAboveL.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                    // Clearing the field makes sure a callback is answered only once.
                    mUploadCallBackAboveL = null;
                } else {
                    clearUploadMessage();
                }
            } else {
                clearUploadMessage();
            }
        } else {
            if (mUploadCallBack != null) {
                if (Uri.fromFile(file) != null) {
                    mUploadCallBack.onReceiveValue(Uri.fromFile(file));
                    mUploadCallBack = null;
                } else {
                    clearUploadMessage();
                }
            } else {
                clearUploadMessage();
            }
        }
    }

    /**
     * Answering with null completes the page's file input with no file, so a later pick can store
     * a new callback.
     */
    private void clearUploadMessage() {
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL.onReceiveValue(null);
            mUploadCallBackAboveL = null;
        }

        if (mUploadCallBack != null) {
            mUploadCallBack.onReceiveValue(null);
            mUploadCallBack = null;
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
        clearUploadMessage();
    }

    @Override
    public void takeCancel() {
        clearUploadMessage();
    }

    /**
     * Wraps TakePhotoImpl in an invocation handler so permission checks go through invoke. Every
     * call reapplies the compression limits, a max size of 512000 and a max pixel of 800, then
     * returns the same instance.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        CompressConfig config = new CompressConfig.Builder().setMaxSize(512000).setMaxPixel(800).create();
        takePhoto.onEnableCompress(config, true);
        return takePhoto;
    }


    //拍照
    private void takePhoto() {
        // Crops to a 16:10 aspect using the library's crop screen, not a separate crop app.
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(16).setAspectY(10).setWithOwnCrop(false).create();
        // Naming the file with the current time in milliseconds gives each capture its own output
        // file in the external cache directory.
        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png");
        takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(file), cropOptions);
    }

    //选择相册
    private void takeAlbum() {
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(16).setAspectY(10).setWithOwnCrop(false).create();
        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png");
        takePhoto.onPickFromGalleryWithCrop(Uri.fromFile(file), cropOptions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant results into a permission type, then lets handlePermissionsResult resume
        // the call saved in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Returning WAIT keeps the call in invokeParam until onRequestPermissionsResult arrives.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TakePhoto reads the camera or gallery result and reports back through takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history and closes the activity only when there is no
        // page left. Requiring a repeat count of 0 ignores the repeats sent while the key is held
        // down.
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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.e("PayResultStatus", resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status 9000 reaches paySuccess; 6001 shows the cancel toast, and
                        // every other status shows the failure toast.
                        paySuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toasts.show(SharedWebActivity.this, "支付取消");
                    } else {
                        Toasts.show(SharedWebActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void getPayInfo(String orderId, String type) {
        showProgress();
        // Posts orderId to the WeChat endpoint when type is "wx" and to the Alipay endpoint for
        // any other type.
        OkHttpClientManager.postAsyn(type.equals("wx") ? HttpUrl.Pay_wechat : HttpUrl.Pay_alipay,
                new OkHttpClientManager.ResultCallback<ResponseData>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        Toasts.clientEx(SharedWebActivity.this);
                    }

                    @Override
                    public void onResponse(ResponseData data) {
                        dismissProgress();
                        // Only result "0000" starts a payment; any other result just dismisses the
                        // progress dialog.
                        if (data.getResult().equals("0000")) {
                            if (type.equals("wx")) {
                                // getData returns an untyped object, so it is serialized back to
                                // JSON and parsed again as WechatPayBean.
                                WechatPayBean pay = new Gson().fromJson(new Gson().toJson(data.getData()), WechatPayBean.class);
                                weChatPay(pay);
                            } else {
                                // For Alipay, the data's string form is used directly as the
                                // signed order string.
                                String alipayOrderInfo = data.getData().toString();
                                alipay(alipayOrderInfo);
                            }
                        }
                    }
                },
                new OkHttpClientManager.Param("orderId", orderId));
    }

    /**
     * 微信支付
     *
     * @param pay ordeInfo：后台获取的订单信息
     */
    private void weChatPay(WechatPayBean pay) {
        // Stops with a toast when the WeChat app is missing, because the request below could not
        // be handled.
        if (!MyApplication.getWxApi().isWXAppInstalled()) {
            Toasts.show(this, "未安装微信客户端");
            return;
        }
        PayReq request = new PayReq();
        request.appId = pay.getAppid();
        request.partnerId = pay.getPartnerid();
        request.prepayId = pay.getPrepayid();
        request.packageValue = pay.get_package();
        request.nonceStr = pay.getNoncestr();
        request.timeStamp = pay.getTimestamp();
        request.sign = pay.getSign();
        // The outcome does not come back here; it comes through PayBroadcast into wxOrderComplete.
        MyApplication.getWxApi().sendReq(request);
    }

    @Override
    public void wxOrderComplete() {
        paySuccess();
    }

    /**
     * 支付宝
     *
     * @param alipayOrderInfo alipayOrderInfo：后台获取的订单信息
     */
    private void alipay(final String alipayOrderInfo) {

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result
        // to mHandler for the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(SharedWebActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(alipayOrderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void paySuccess() {
        // Waits 500 ms, then calls the page's paySuccess function with the stored user id.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mXWebView.loadUrl("javascript:paySuccess('" + sp.getString(Contents.UID, "") + "')");
            }
        }, 500);
    }

    /**
     * Page scripts call these methods on a thread other than the UI thread, so most of them post
     * their work with runOnUiThread.
     */
    private class JavaInterface {
        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }

        //网页回退
        @JavascriptInterface
        public void goBack() {
            SharedWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }

        //拨打电话
        @JavascriptInterface
        public void telePhone(final String telephone) {
            SharedWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + telephone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }

        //调用支付方式
        @JavascriptInterface
        public void orderPay(final String orderId, final String payMoney, final String type) {
            SharedWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty payment type is ignored; any other type goes to getPayInfo, which
                    // treats every value except "wx" as Alipay.
                    if (!type.equals("")) {
                        getPayInfo(orderId, type);
                    }
                }
            });
        }

        //登录
        @JavascriptInterface
        public void isLogin(final String url) {
            SharedWebActivity.this.startActivity(new Intent(SharedWebActivity.this, LoginActivity.class));
        }

        //选择图片
        @JavascriptInterface
        public void selectImg() {
            SharedWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the camera and gallery menu anchored to the window's decor view; the
                    // choice later feeds takeSuccess.
                    menuWindow.showPopupWindow(SharedWebActivity.this.getWindow().getDecorView());
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
