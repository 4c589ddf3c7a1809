/*
 * Resets a password in three server calls. getCode sends a code to the phone and starts a
 * 60-second countdown on the code button. On submit, testCode checks the phone and code, and only
 * on success does revise post the phone with the new password. revise then opens LoginActivity and
 * closes this screen. The inputs are reread into fields on every click, and the success callback
 * of testCode passes those fields, not its own arguments, to revise.
 */
package com.calriza.activity;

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
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Toasts;
import com.squareup.okhttp.Request;

/**
 * 忘记密码
 */
public class ForgetPassAtivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_pass_word)
    EditText etPassWord;
    @BindView(R.id.et_yzm)
    EditText etYzm;
    @BindView(R.id.tv_yzm)
    TextView tvYzm;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    /**
     * Created in initViews, started only after a successful code request, and cancelled in
     * onDestroy.
     */
    private TimeCount time;//验证码倒计时
    private String userName = "";//手机号
    private String passWord = "";//密码
    private String code = "";//验证码


    @Override
    public void initViews() {
        setContentView(R.layout.activity_forgetpass);
        setStatusBarColor(R.color.tobar_color);
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.iv_back, R.id.tv_login, R.id.tv_yzm})
    public void onViewClicked(View view) {
        // Read before the switch so every case sees the current trimmed text, even the back
        // button.
        userName = etPhoneNumber.getText().toString().trim();
        passWord = etPassWord.getText().toString().trim();
        code = etYzm.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login:
                // Checks run in order: phone exactly 11 characters, then non-empty code, then
                // non-empty password. Only the first failure is shown, so a 10-digit phone reports
                // the phone error even when the code is empty too.
                if (userName.length() != 11) {
                    Toasts.show(this, "请输入正确的手机号");
                } else if (code.equals("")) {
                    Toasts.show(this, "验证码不能为空");
                } else if (passWord.equals("")) {
                    Toasts.show(this, "密码不能为空");
                } else {
                    testCode(userName, code);
                }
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
     * 验证码验证
     *
     * @param account
     * @param yzm
     */
    private void testCode(String account, String yzm) {
        // The progress dialog is dismissed first in both callbacks, so it closes whether the
        // request succeeds, fails or errors.
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.YZMYZ, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(ForgetPassAtivity.this);
            }

            @Override
            public void onResponse(ResponsBean responsBean) {
                dismissProgress();
                if (responsBean.isStatus()) {
                    // Uses the activity fields, which hold the values read on the most recent
                    // click.
                    revise(userName, passWord);
                } else {
                    Toasts.show(ForgetPassAtivity.this, responsBean.getMessage());
                }

            }
        }, new OkHttpClientManager.Param("phone", account), new OkHttpClientManager.Param("code", yzm));
    }

    /**
     * 更改密码
     */
    private void revise(String userName, String passWord) {
        // Unlike testCode and getCode, no progress dialog is shown for this request.
        OkHttpClientManager.postAsyn(HttpUrl.REVISE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(ForgetPassAtivity.this);
            }

            @Override
            public void onResponse(ResponsBean responsBean) {
                // A failed status shows the server's message and keeps this screen open.
                if (responsBean.isStatus()) {
                    openActivity(LoginActivity.class);
                    finish();
                } else {
                    Toasts.show(ForgetPassAtivity.this, responsBean.getMessage());
                }

            }
        }, new OkHttpClientManager.Param("phone", userName), new OkHttpClientManager.Param("password", passWord));
    }

    /**
     * 获取验证码
     *
     * @param userName
     */
    private void getCode(final String userName) {
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.GETCODE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(ForgetPassAtivity.this);
            }

            @Override
            public void onResponse(ResponsBean responsBean) {
                dismissProgress();
                if (responsBean.isStatus()) {
                    // The countdown starts only on success, and both outcomes show the server's
                    // message.
                    time.start();//开始计时
                    Toasts.show(ForgetPassAtivity.this, responsBean.getMessage());
                } else {
                    Toasts.show(ForgetPassAtivity.this, responsBean.getMessage());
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
     * 自定义计时器
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvYzm.setText("获取验证码");
            tvYzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvYzm.setClickable(false);
            // With 59,999 ms left the integer division shows "59 S".
            tvYzm.setText(millisUntilFinished / 1000 + " S");
        }
    }


}
