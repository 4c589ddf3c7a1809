/*
 * Logs a user in either with phone number and password or through WeChat authorization, then
 * records the server's user id. The password path checks the input and posts it, with the JPush
 * registration id, to the login endpoint. On success it stores the returned id in the "userInfo"
 * preferences under Contents.UID, posts a LoginEvent and finishes the activity. The WeChat path
 * starts a ShareSDK authorization whose three listener callbacks pass their outcome through
 * UIHandler to handleMessage. On success, handleMessage saves the WeChat id, name and icon in
 * fields and asks the server through isLogin whether that id is already bound. A local broadcast
 * receiver is registered when the view is built and unregistered in onDestroyView.
 */
package com.calriza.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.base.maxb.base.BaseFragment;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.mob.tools.utils.UIHandler;
import com.calriza.R;
import com.calriza.activity.BoundPhoneActivity;
import com.calriza.activity.ForgetPassAtivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.event.LoginEvent;
import com.calriza.jpush.ExampleUtil;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.squareup.okhttp.Request;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PlatformActionListener to receive the ShareSDK authorization result, and
 * Handler.Callback so UIHandler can hand that result to handleMessage.
 */
public class LoginFragment extends BaseFragment implements PlatformActionListener, Handler.Callback {


    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_pass_word)
    EditText etPassWord;
    @BindView(R.id.tv_forget_pass)
    TextView tvForgetPass;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.iv_wechat)
    ImageView ivWechat;

    /**
     * One Intent object serves both the forget-password and the bind-phone navigation; setClass
     * only swaps the target, so extras put on it earlier stay attached.
     */
    private Intent intent;
    private SharedPreferences sp;
    private ProgressDialog progressDialog;
    private String account = "";
    private String pass = "";
    private String userId = "";
    /**
     * Filled by handleMessage on a successful authorization; userIcon and userNameS are read later
     * inside isLogin's response callback, so they must be set before isLogin is called.
     */
    private String userNameS, userIcon, sex;
    /**
     * Every listener callback tags its Message with this value, but handleMessage branches only on
     * arg1.
     */
    private static final int MSG_ACTION_CCALLBACK = 0;
    /**
     * Read once in setContentView and sent as registerId with both the login and the isLogin
     * requests.
     */
    private String regId = "";

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);
        intent = new Intent();
        // The same preferences file that both success paths write the UID into.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        JPushInterface.resumePush(getActivity());
        // The receiver is registered here, when the view is built, because onDestroyView
        // unregisters it.
        registerMessageReceiver();
        regId = JPushInterface.getRegistrationID(getActivity());
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    public void onResume() {
        // A static flag, so it is shared by every instance of this fragment; only onResume and
        // onPause change it.
        isForeground = true;
        super.onResume();

    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    @OnClick({R.id.iv_wechat, R.id.tv_forget_pass, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_wechat:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // The authorization result comes back through onComplete, onError or onCancel on
                // this fragment.
                wechat.setPlatformActionListener(this);
                wechat.SSOSetting(false);
                // Passing 1 makes authorize show the progress dialog; handleMessage hides it for
                // every outcome.
                authorize(wechat, 1);
                break;
            case R.id.tv_forget_pass:
                intent.setClass(getActivity(), ForgetPassAtivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login:
                // Both values are trimmed, so input made only of spaces counts as empty.
                account = etPhoneNumber.getText().toString().trim();
                pass = etPassWord.getText().toString().trim();
                // The checks run in order and stop at the first failure: empty account, then a
                // length other than 11 characters (for example "1380013800", 10 characters, is
                // rejected), then an empty password.
                if (account.equals("")) {
                    Toasts.show(getActivity(), "账号不能为空");
                } else if (account.length() != 11) {
                    Toasts.show(getActivity(), "账号只能为11位手机号");
                } else if (pass.equals("")) {
                    Toasts.show(getActivity(), "密码不能为空");
                } else {
                    login(account, pass, regId);
                }

                break;
        }
    }

    private void login(String account, String pass, String jpushId) {
        // Both response callbacks below dismiss this progress, whether the request fails or
        // succeeds.
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.LOGIN,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        Toasts.clientEx(getActivity());
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        dismissProgress();
                        if (response.isStatus()) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString(Contents.UID, response.getUserInfo().getId());
                            // commit writes the UID before the LoginEvent is posted on the next
                            // line.
                            editor.commit();
                            EventBus.getDefault().post(new LoginEvent(true));
                            // The screen may have been closed while the reply was on its way.
                            if (getActivity() != null) getActivity().finish();

                        } else {
                            // A false status leaves the screen open and shows the server's own
                            // message.
                            Toasts.show(getActivity(), response.getMessage());
                        }
                    }
                }, new OkHttpClientManager.Param("phone", account),
                new OkHttpClientManager.Param("password", pass),
                new OkHttpClientManager.Param("registerId", jpushId));
    }


    /**
     * Asks the server whether this WeChat id is bound to an account. isHas true stores the UID,
     * posts LoginEvent and closes the screen. False opens BoundPhoneActivity with the WeChat id,
     * icon and name from handleMessage, unless the screen has been closed. A false status does
     * nothing.
     */
    private void isLogin(final String userId, String jpushId) {
        OkHttpClientManager.postAsyn(HttpUrl.ISLOGIN,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // No progress is shown for this request, since handleMessage has already
                        // hidden the dialog before isLogin runs.
                        Toasts.clientEx(getActivity());
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        if (response.isStatus()) {
                            if (response.isHas()) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString(Contents.UID, response.getUserInfo().getId());
                                editor.commit();
                                EventBus.getDefault().post(new LoginEvent(true));
                                if (getActivity() != null) getActivity().finish();
                            } else if (getActivity() != null) {
                                intent.setClass(getActivity(), BoundPhoneActivity.class);
                                intent.putExtra("userId", userId);
                                intent.putExtra("headImg", userIcon);
                                intent.putExtra("userName", userNameS);
                                startActivity(intent);
                            }

                        }
                    }
                }, new OkHttpClientManager.Param("WXId", userId)

                , new OkHttpClientManager.Param("registerId", jpushId));
    }

    /**
     * 授权，获取用户信息
     */
    private void authorize(Platform plat, int number) {
        if (number == 1)
            showProgressDialog("打开微信");
        // Any stored authorization is dropped before showUser, so the user goes through WeChat
        // authorization again on each tap.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        // showUser asks the platform for the user's profile, and the outcome reaches the listener
        // callbacks below.
        plat.showUser(null);
    }

    public void showProgressDialog(String message) {
        // Each call creates a new dialog, and the field keeps only the latest one, which is the
        // one hideProgressDialog dismisses.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }


    @Override
    public boolean handleMessage(Message msg) {
        hideProgressDialog();
        // arg1 carries the outcome set by the callbacks: 1 for onComplete, 2 for onError, 3 for
        // onCancel.
        switch (msg.arg1) {
            case 1: {
                Toast.makeText(getActivity(), "授权登陆成功", Toast.LENGTH_SHORT).show();
                final Platform platform = (Platform) msg.obj;
                userId = platform.getDb().getUserId();
                userNameS = platform.getDb().getUserName();
                userIcon = platform.getDb().getUserIcon();
                // Gender "m" maps to "1"; every other value, such as "f", maps to "0".
                if (platform.getDb().getUserGender().equals("m")) {
                    sex = "1";
                } else {
                    sex = "0";
                }
                // An empty user id skips the server check with no further message beyond the
                // success toast.
                if (!userId.equals("")) {
                    isLogin(userId, regId);
                }
            }
            break;
            case 2: {
                Toast.makeText(getActivity(), "授权登陆失败", Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {
                Toast.makeText(getActivity(), "授权登陆取消", Toast.LENGTH_SHORT).show();
            }
            break;
        }

        return false;
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Rather than touching views in the listener callback, the result is packed into a Message
        // and handed to handleMessage through UIHandler; arg2 keeps the platform's action code and
        // obj keeps the platform for reading its stored user data.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Same Message layout as onComplete, with arg1 set to 2 so handleMessage shows the failure
        // toast.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Same Message layout as onComplete, with arg1 set to 3 so handleMessage shows the cancel
        // toast.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    public static boolean isForeground = false;

    /**
     * The receiver accepts only broadcasts whose action is exactly this string; KEY_MESSAGE and
     * KEY_EXTRAS name the extras it reads.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.calriza.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app process reach
     * it. onDestroyView unregisters it.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Checks the action again even though the filter already limits the receiver to
                // this one action.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    // The extras line is appended only when ExampleUtil.isEmpty reports the extras
                    // as non-empty.
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Assigned in registerMessageReceiver; onDestroyView passes this same instance to
     * unregisterReceiver.
     */
    private MessageReceiver mMessageReceiver;
}
