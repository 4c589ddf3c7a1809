/*
 * Settings screen that shows the installed version name, routes row taps to the feedback,
 * password, agreement and about-us pages, asks for confirmation before opening the dialer for
 * customer service, asks the server whether a newer version exists, and logs out. initViews opens
 * the private "userInfo" preferences into sp, which the logout branch later reads and wipes. The
 * update check rereads package info on each tap, copies the name into versions, and getVersion
 * posts it asynchronously. Its callback either shows a dialog leading to the store page or a toast
 * saying the app is current.
 */
package com.calriza.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.activitynew.activity.SharedAgreementActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.event.LoginEvent;
import com.calriza.model.CommomDialog;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.layout_left)
    LinearLayout mLayoutLeft;
    @BindView(R.id.tv_vision)
    TextView tvVersion;
    @BindView(R.id.tv_set_service)
    TextView tvSetService;
    @BindView(R.id.tv_login_out)
    TextView tvLoginOut;
    @BindView(R.id.rl_set_feedback)
    RelativeLayout rlSetFeedback;
    @BindView(R.id.rl_set_agreement)
    RelativeLayout rlSetAgreement;
    @BindView(R.id.rl_set_about_us)
    RelativeLayout rlSetAboutUs;
    @BindView(R.id.rl_set_forgetpass)
    RelativeLayout rlSetForgetpass;

    /**
     * Handle to the private "userInfo" preferences. The logout branch reads the UID from it and
     * then clears every key in that file, so data kept in any other preferences file is left
     * untouched.
     */
    private SharedPreferences sp;
    private Intent intent;
    /**
     * Installed versionName, read in initData and again on each update tap. If the package lookup
     * throws, it keeps its previous value, which is null on the first read.
     */
    private String versionnames;
    private int version;
    /**
     * Copy of versionnames taken just before getVersion runs; it is what the request sends as the
     * "versionCode" form value.
     */
    private String versions;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_set);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        // MODE_PRIVATE limits the file to this app; logout clears only this named file.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        intent = new Intent();

    }

    @Override
    public void initData() {
        tvTobTitle.setText("设置");
        try {
            // Reading our own package info normally succeeds. On NameNotFoundException only the
            // stack trace is printed and the label is still set, with Java string concatenation
            // turning a null name into the text "null".
            versionnames = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText("v"+versionnames);

    }

    /**
     * One ButterKnife handler serves all eight clickable ids and dispatches on view.getId().
     * rl_update has no bound field and is reached only through this click binding.
     */
    @OnClick({R.id.layout_left, R.id.rl_set_about_us, R.id.tv_login_out,R.id.tv_set_service, R.id.rl_update,R.id.rl_set_agreement,R.id.rl_set_feedback,R.id.rl_set_forgetpass})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                onBackPressed();
                break;
            case R.id.rl_update:
                try {
                    // Name and code come from two separate lookups of the same package, repeated
                    // on every tap so the posted value matches the build installed at that moment.
                    versionnames = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                versions = versionnames;
                // getVersion returns at once; the outcome is handled later in its network
                // callback.
                getVersion();
                break;
            case R.id.rl_set_feedback:
                openActivity(FeedBackActivity.class);
                break;
            case R.id.rl_set_agreement:
                // Agreement and about-us launch the same activity, differing only in the int extra
                // "type": 4 here and 5 below.
                startActivity(new Intent(SetActivity.this, SharedAgreementActivity.class)
                        .putExtra("type", 4));
                break;
            case R.id.rl_set_about_us:
                startActivity(new Intent(SetActivity.this, SharedAgreementActivity.class)
                        .putExtra("type", 5));
                break;
            case R.id.rl_set_forgetpass://登录密码
                openActivity(RevisePassActivity.class);
                break;
            case R.id.tv_set_service:
                // The dialog only acts when confirm is true. Cancel just dismisses it, so the
                // dialer is never opened without an explicit confirm.
                new CommomDialog(SetActivity.this, R.style.dialog, "您是否确认联系客服?",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (!confirm) {
                                    dialog.dismiss();
                                } else {
                                    if (confirm) {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // but does not place the call, so no call permission is
                                        // needed. NEW_TASK lets the dialer start in its own task.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10000000000"));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                }

                            }
                        }).setPositiveButton("确认").setNegativeButton("取消").setTitle("提示").show();
                break;
            case R.id.tv_login_out:
                //清空sp中的数据
                SharedPreferences.Editor editor = sp.edit();
                //设置-uid
                tvSetService.setText(sp.getString(Contents.UID, ""));
                editor.clear();//清空所有
                // commit writes synchronously, so the preferences are already empty when the
                // LoginEvent below is delivered.
                editor.commit();
                // LoginEvent(false) on the default EventBus tells registered subscribers the user
                // is now logged out; the screen then closes itself.
                EventBus.getDefault().post(new LoginEvent(false));
                onBackPressed();
                break;
        }
    }

    //获取最新版本
    private void getVersion() {
        // Posts the current version name to the version endpoint. A ResponsBean with status true
        // means an update is offered and opens a confirm dialog; false shows the already-latest
        // toast.
        OkHttpClientManager.postAsyn(HttpUrl.VERSION, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // Transport failures only show a network-error toast; nothing is retried.
                Toasts.show(SetActivity.this,"网络错误");
            }
            @Override
            public void onResponse(ResponsBean response) {
                if (response.isStatus()) {
                    new CommomDialog(SetActivity.this, R.style.dialog, "有新版本是否确认更新?",
                            new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (!confirm) {
                                        dialog.dismiss();
                                    } else {
                                        if (confirm) {
                                            Uri uri = Uri.parse("https://android.myapp.com/myapp/detail.htm?apkName=com.calriza");
                                            // ACTION_VIEW on the store page leaves it to the
                                            // system to choose which installed app opens it.
                                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(i);
                                            dialog.dismiss();
                                        }
                                    }

                                }
                            }).setPositiveButton("确认").setNegativeButton("取消").setTitle("提示").show();
                }else {
                    Toasts.show(SetActivity.this,"已是最新版本了");

                }
            }

        }, new OkHttpClientManager.Param("versionCode", "" + versions));

    }
}
