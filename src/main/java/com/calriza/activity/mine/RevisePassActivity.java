/*
 * Resets the password for a phone number in three steps: request an SMS code, check it, then post
 * the new password. The code button needs an 11-character phone number and, after the server
 * accepts the request, is disabled by a 60-second countdown. Submitting requires that length plus
 * a non-empty code and password. It calls testCode, whose success triggers revise, which opens the
 * login screen.
 */
package com.calriza.activity.mine;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.activity.LoginActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Toasts;
import com.squareup.okhttp.Request;

/**
 * 修改密码页面
 */
public class RevisePassActivity extends BaseActivity {
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.tv_yzm)
    TextView tvYzm;
    @BindView(R.id.et_yzm)
    EditText etYzm;
    @BindView(R.id.et_pass_word)
    EditText etPassWord;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    /**
     * Built in initViews and cancelled in onDestroy so its ticks stop changing tvYzm after the
     * page closes.
     */
    private TimeCount time;
    private String userName = "";
    private String passWord = "";
    private String code = "";

    @Override
    public void initViews() {
        setContentView(R.layout.activity_revise);
        setStatusBarColor(R.color.tobar_color);
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void initData() {
        tvTobTitle.setText("修改密码");
    }

    @OnClick({R.id.iv_tob_back, R.id.tv_login, R.id.tv_yzm})
    public void onViewClicked(View view) {
        // All three inputs are re-read on every click, so the fields always hold the text from the
        // latest tap.
        userName = etPhoneNumber.getText().toString().trim();
        passWord = etPassWord.getText().toString().trim();
        code = etYzm.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.tv_login:
                // Only the length is checked: a 10-character entry is rejected here, while any 11
                // characters pass.
                if (userName.length() != 11) {
                    Toasts.show(this, "请输入正确的手机号");
                    return;
                }
                if (code.equals("")) {
                    Toasts.show(this, "验证码不能为空");
                    return;
                }
                if (passWord.equals("")) {
                    Toasts.show(this, "密码不能为空");
                    return;
                }
                    // The fields read above are what testCode later passes to revise.
                    testCode(userName, code);
                break;
            case R.id.tv_yzm:
                if (userName.length() == 11) {
                    getCode(userName);
                } else {
                    Toasts.show(this, "请输入正确的手机号");
                }
                break;
        }
    }

    /**
     * 校验验证码，通过后修改密码
     */
    private void testCode(String account, String yzm) {
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.YZMYZ,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        Toasts.clientEx(RevisePassActivity.this);
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        dismissProgress();
                        if (response.isStatus()) {
                            // Uses the userName and passWord fields as they are when the response
                            // arrives.
                            revise(userName, passWord);
                        } else {
                            Toasts.show(RevisePassActivity.this, response.getMessage());
                        }
                    }
                }, new OkHttpClientManager.Param("phone", account),
                new OkHttpClientManager.Param("code", yzm));
    }

    /**
     * 提交新密码
     *
     */
    private void revise(String userName, String passWord) {
        // No progress is shown here because testCode has already dismissed its own before calling
        // this.
        OkHttpClientManager.postAsyn(HttpUrl.REVISE,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(RevisePassActivity.this);
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        if (response.isStatus()) {
                            // After a successful change the user goes to the login screen, and
                            // this page is closed.
                            openActivity(LoginActivity.class);
                            finish();
                        } else {
                            Toasts.show(RevisePassActivity.this, response.getMessage());
                        }
                    }
                }, new OkHttpClientManager.Param("phone", userName),
                new OkHttpClientManager.Param("password", passWord));
    }

    /**
     * 获取验证码
     *
     */
    private void getCode(String userName) {
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.GETCODE,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        Toasts.clientEx(RevisePassActivity.this);
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        dismissProgress();
                        if (response.isStatus()) {
                            // The countdown starts only after the server accepts the request, so
                            // after a failure the button stays clickable for another try.
                            time.start();
                            Toasts.show(RevisePassActivity.this, response.getMessage());
                        } else {
                            Toasts.show(RevisePassActivity.this, response.getMessage());
                        }
                    }
                }, new OkHttpClientManager.Param("phone", userName));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
    }

    /**
     * 倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // With 60000 and 1000, onTick runs about once a second for a minute.
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            tvYzm.setText("获取验证码");
            tvYzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Blocks repeat requests while the countdown runs; for example, 42300 ms remaining
            // shows "42 S" because of integer division.
            tvYzm.setClickable(false);
            tvYzm.setText(millisUntilFinished / 1000 + " S");
        }
    }
}
