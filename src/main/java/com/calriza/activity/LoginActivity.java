/*
 * Hosts the login and register fragments in one container and switches between them from two radio
 * buttons, a back icon and an EventBus message. Each switch replaces the container's fragment and
 * sets the same view state: the active button grows to 26, the other shrinks to 18, and tv1 or tv2
 * is shown. Every path away from the register page calls RegisterFragment.timeCancle first. The
 * activity registers with EventBus in initViews and unregisters in onDestroy.
 */
package com.calriza.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.base.BaseFragment;
import com.calriza.R;
import com.calriza.client.bean.CodeBean;
import com.calriza.fragment.LoginFragment;
import com.calriza.fragment.RegisterFragment;
import com.calriza.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rb_register)
    RadioButton rbRegister;
    @BindView(R.id.rb_login)
    RadioButton rbLogin;
    @BindView(R.id.rg_login)
    RadioGroup rgLogin;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.fls_fragment)
    FrameLayout flsFragment;
    private RegisterFragment registerFragment;
    /**
     * Static, so the instance outlives this activity and each new LoginActivity overwrites it in
     * initViews.
     */
    private static LoginFragment loginFragment;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_login);
        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();
        //注册eventbus
        EventBus.getDefault().register(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
    }

    @Override
    public void initData() {
        // Login is the starting page, with the same sizes and visibility as a click on rb_login.
        rgLogin.check(R.id.rb_login);
        rbLogin.setTextSize(26);
        rbRegister.setTextSize(18);
        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.GONE);
        switchFragment(loginFragment);
    }

    /**
     * Sticky: a CodeBean posted before registration is delivered as soon as initViews registers,
     * and since it is not removed here it stays cached for later registrations too.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void messageEventBus(CodeBean codeBean) {
        //注册页发送事件 切换到登录页
        RegisterFragment.timeCancle();
        switchFragment(loginFragment);
        rbLogin.setTextSize(26);
        rbRegister.setTextSize(18);
        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_back, R.id.rb_register, R.id.rb_login})
    public void onViewClicked(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            RegisterFragment.timeCancle();
            finish();

        } else if ((i == R.id.rb_login)) {
            RegisterFragment.timeCancle();
            switchFragment(loginFragment);
            rbLogin.setTextSize(26);
            rbRegister.setTextSize(18);
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.GONE);

        } else if (i == R.id.rb_register) {
            switchFragment(registerFragment);
            rbLogin.setTextSize(18);
            rbRegister.setTextSize(26);
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.VISIBLE);

        }
    }

    public void switchFragment(BaseFragment fragment) {
        // replace drops whatever fragment is in fls_fragment; commit only schedules the
        // transaction, so the swap happens on a later pass of the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.fls_fragment, fragment).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册eventbus
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RegisterFragment.timeCancle();
            finish();
            // Returning false without calling super skips the default back handling, since finish
            // already closes the screen.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
