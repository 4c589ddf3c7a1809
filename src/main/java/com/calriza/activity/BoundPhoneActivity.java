/*
 * Binds a WeChat account (name, avatar and id passed in by intent) to a phone number. The user
 * first requests a verification code, and the server's reply says whether the phone is already
 * registered. That flag hides or shows the password field and later decides whether a password is
 * sent with the login. A successful login stores the returned user id in the "userInfo"
 * preferences, opens MainActivity and closes this screen. While a 60-second countdown runs, the
 * code button is locked; the countdown is started through a Handler post and cancelled in
 * onDestroy.
 */
package com.calriza.activity;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.base.headImg.CircleImageView;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.client.bean.WxBean;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.squareup.okhttp.Request;

public class BoundPhoneActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.civ_img)
    CircleImageView civImg;
    @BindView(R.id.tv_name)
    TextView tvName;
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
    private String userName;//微信用户名
    private String icon;//微信头像
    private String userId;//微信id
    private String phone;//手机号
    private String yzm;//验证码
    private String password;//密码
    private SharedPreferences sp;//保存Uid信息
    /**
     * The timer is static so the static timeCancle can reach it without an instance; each
     * initViews replaces it with a new one that writes into the tvYzm of the activity that created
     * it.
     */
    private static TimeCount time;//验证码倒计时
    /**
     * Set only from a successful code reply, so until a code is requested it stays false and a
     * login takes the unregistered path, sending the password field.
     */
    private boolean isHas = false;//是否已注册

    @Override
    public void initViews() {
        setContentView(R.layout.activity_bound_phone);
        userName = getIntent().getStringExtra("userName");
        icon = getIntent().getStringExtra("headImg");
        userId = getIntent().getStringExtra("userId");
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // 60,000 ms total with a tick every 1,000 ms, giving one label update per second on the
        // code button.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void initData() {
        Glide.with(this).load(icon).into(civImg);
        tvName.setText(userName);

    }

    @OnClick({R.id.iv_back, R.id.tv_login, R.id.tv_yzm})
    public void onViewClicked(View view) {
        // All three inputs are read and trimmed on every click, including back, so each case below
        // works on the current text.
        phone = etPhoneNumber.getText().toString().trim();
        yzm = etYzm.getText().toString().trim();
        password = etPassWord.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login:
                // Requires a trimmed phone of exactly 11 characters and a non-empty code before
                // either login path runs; anything else only shows a toast.
                if (phone.length() == 11 && (!yzm.equals(""))) {
                    if (isHas) {//已注册账号绑定
                        // A registered phone sends an empty password, matching the hidden password
                        // field for that case.
                        wxLogin(userId, phone, "");
                    } else//未注册账号绑定
                        wxLogin(userId, phone, password);
                } else {
                    Toasts.show(this, "参数错误");
                }
                break;
            case R.id.tv_yzm:
                if (phone.length() != 11) {
                    Toasts.show(this, "请输入正确的手机号");
                } else {
                    getCode(phone);
                }
                break;
        }
    }

    /**
     * 登录
     *
     * @param userId 微信id
     * @param phone  手机号
     */
    private void wxLogin(String userId, String phone, String password) {
        OkHttpClientManager.postAsyn(HttpUrl.WXLOGIN, new OkHttpClientManager.ResultCallback<WxBean>() {

            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(BoundPhoneActivity.this);
            }

            @Override
            public void onResponse(WxBean response) {
                // Only a true status stores the uid and leaves; otherwise the server's message is
                // shown and the screen stays open.
                if (response.isStatus()) {
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString(Contents.UID, response.getUserInfo().getId());
                    // commit writes synchronously, so the stored uid is already saved when
                    // MainActivity is opened.
                    edit.commit();
                    openActivity(MainActivity.class);
                    finish();
                } else {
                    Toasts.show(BoundPhoneActivity.this, response.getMessage());
                }
            }
        }, new OkHttpClientManager.Param("WXId", userId), new OkHttpClientManager.Param("phone", phone), new OkHttpClientManager.Param("password", password));
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    private void getCode(String phone) {
        OkHttpClientManager.postAsyn(HttpUrl.WXLGGETCODE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(BoundPhoneActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                // A false status does nothing: no countdown starts and isHas keeps whatever value
                // it had before.
                if (response.isStatus()) {
                    handler.post(runnable);//倒计时
                    isHas = response.isHas();
                    // Registered phones hide the password field and show the server's message;
                    // unregistered phones get the password field shown again.
                    if (isHas) {
                        etPassWord.setVisibility(View.GONE);
                        Toasts.show(BoundPhoneActivity.this, response.getMessage());
                    } else {
                        etPassWord.setVisibility(View.VISIBLE);
                    }

                }

            }
        }, new OkHttpClientManager.Param("phone", phone));
    }

    /**
     * The Handler is created with the activity on its thread, so the runnable starts the timer
     * there.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time.start();//开始计时
        }
    };

    /**
     * 关闭计时器
     */
    public static void timeCancle() {
        // Cancelling a timer that never started or already finished has no effect, so this is safe
        // to call from onDestroy at any point.
        time.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so the timer no longer writes to this activity's views after it is
        // destroyed.
        timeCancle();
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
            // Restores the label and clickability that every tick disables.
            tvYzm.setText("获取验证码");
            tvYzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvYzm.setClickable(false);
            // Integer division truncates; with 45,300 ms left the button reads "45 S".
            tvYzm.setText(millisUntilFinished / 1000 + " S");
        }
    }
}
