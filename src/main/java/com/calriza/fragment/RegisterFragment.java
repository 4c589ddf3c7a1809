/*
 * Registration form that takes a phone number, a verification code and a password. The code button
 * checks the number and requests a code; on success a posted runnable starts a 60-second countdown
 * that disables the button and shows the seconds left until onFinish restores it. The register
 * button checks the fields, verifies the code with the server, and only then posts the phone and
 * password to the register endpoint, broadcasting a CodeBean on EventBus when that succeeds. The
 * static types flag and timer let timeCancle stop a running countdown without an instance.
 */
package com.calriza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseFragment;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.CodeBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Toasts;
import com.calriza.activitynew.activity.SharedAgreementActivity;
import com.squareup.okhttp.Request;

import org.greenrobot.eventbus.EventBus;

public class RegisterFragment extends BaseFragment {

    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_pass_word)
    EditText etPassWord;
    @BindView(R.id.et_yzm)
    EditText etYzm;
    @BindView(R.id.tv_xieyi)
    TextView tvXieyi;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_yzm)
    TextView tvYzm;
    /**
     * One Intent is reused for every launch, so extras put on it earlier stay on it.
     */
    private Intent intent;
    /**
     * Read from the inputs on each tap. The register callback reads pass from here later, not from
     * the tap's local copy.
     */
    private String account = "";
    private String pass = "";
    private String yzm = "";


    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regiter, null);
        intent = new Intent();
        // A 60-second countdown for the code button that ticks once per second. The countdown of
        // an earlier view is stopped first.
        if (time != null) time.cancel();
        // 60000 ms in total with a tick every 1000 ms.
        time = new TimeCount(60000, 1000);
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.tv_register, R.id.tv_xieyi, R.id.tv_yzm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_yzm:
                account = etPhoneNumber.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty.
                if (account.equals("")) {
                    Toasts.show(getActivity(), "手机号不能为空");
                } else if (account.length() != 11) {
                    Toasts.show(getActivity(), "手机号不正确");
                } else {
                    getCode(account);
                }
                break;

            case R.id.tv_register:
                account = etPhoneNumber.getText().toString().trim();
                pass = etPassWord.getText().toString().trim();
                yzm = etYzm.getText().toString().trim();
                // Checks run in order (phone empty, phone length, code, password); the first
                // failure is shown and nothing is sent.
                if (account.equals("")) {
                    Toasts.show(getActivity(), "手机号不能为空");
                } else if (account.length() != 11) {
                    Toasts.show(getActivity(), "手机号不正确");
                } else if (yzm.equals("")) {
                    Toasts.show(getActivity(), "验证码不能为空");
                } else if (pass.equals("")) {
                    Toasts.show(getActivity(), "密码不能为空");
                } else {
                    // Registration itself runs only from this call's success callback.
                    testCode(account, yzm);
                }

                break;
            case R.id.tv_xieyi:
                intent.setClass(getActivity(), SharedAgreementActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }

    private void testCode(final String account, final String yzm) {
        showProgress();
        // Posts phone and code; status true means the code matched.
        OkHttpClientManager.postAsyn(HttpUrl.YZMYZ, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(getActivity());
            }

            @Override
            public void onResponse(ResponsBean bean) {
                dismissProgress();
                if (bean.isStatus()) {
                    // Takes the password from the field, so it holds whatever the last register
                    // tap stored there.
                    register(account, pass);
                } else {
                    Toasts.show(getActivity(), bean.getMessage());
                }
            }
        }, new OkHttpClientManager.Param("phone", account), new OkHttpClientManager.Param("code", yzm));
    }

    private void register(String account, String pass) {
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.REGISTER, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(getActivity());
            }

            @Override
            public void onResponse(ResponsBean bean) {
                dismissProgress();
                if (bean.isStatus()) {
                    Toasts.show(getActivity(), bean.getMessage());
                    // Broadcast on the default EventBus to whatever subscribers are registered for
                    // CodeBean.
                    EventBus.getDefault().post(new CodeBean());
                } else {
                    Toasts.show(getActivity(), bean.getMessage());
                }
            }
        }, new OkHttpClientManager.Param("phone", account), new OkHttpClientManager.Param("password", pass));
    }

    private void getCode(String ac) {
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.GETCODE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(getActivity());
            }

            @Override
            public void onResponse(ResponsBean bean) {
                dismissProgress();
                if (bean.isStatus()) {
                    // Starts the countdown through a Handler, which runs the runnable on the
                    // looper of the thread that built the fragment.
                    handler.post(runnable);
                    Toasts.show(getActivity(), bean.getMessage());
                } else {
                    Toasts.show(getActivity(), bean.getMessage());
                }
            }
        }, new OkHttpClientManager.Param("phone", ac));
    }

    private Handler handler = new Handler();
    /**
     * True from the countdown's start until onFinish. CountDownTimer.cancel does not call
     * onFinish, so after timeCancle it stays true.
     */
    private static boolean types = false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            types = true;
            time.start();
        }
    };

    /**
     * Static and replaced (after a cancel) each time setContentView runs, so timeCancle acts on
     * the timer of the most recently created view.
     */
    private static TimeCount time;

    /**
     * Drives the code button. Both callbacks touch tvYzm, so they need the bound view of the
     * instance that created the timer.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            types = false;
            tvYzm.setText("获取验证码");
            tvYzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvYzm.setClickable(false);
            // Integer division floors the seconds, so 59500 ms remaining shows "59 S".
            tvYzm.setText(millisUntilFinished / 1000 + " S");//设置倒计时时间
        }
    }

    /**
     * Cancels only once a countdown has started, which also means setContentView has already
     * assigned time.
     */
    public static void timeCancle() {
        if (types) {
            time.cancel();
        }
    }
}
