/*
 * Main screen with four bottom tabs, each backed by a fragment in a ViewPage pager. initViews sets
 * the layout plus the static viewpager and instance references; initData loads preferences,
 * registers with EventBus, builds the adapter and custom tab views and reads the package version.
 * Every onResume posts two requests: a version check that may offer an update dialog and a daily
 * login-points report for the saved user id. Back is handled by a two-press exit that finishes
 * every activity through AtyContainer.
 */
package com.calriza.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.base.maxb.base.AtyContainer;
import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.PayFinish;
import com.calriza.client.bean.ResponsBean;
import com.calriza.client.model.ResponseData;
import com.calriza.fragment.GongdanFragment;
import com.calriza.fragment.HomeFragment;
import com.calriza.fragment.MineFragment;
import com.calriza.fragment.RecruitFragment;
import com.calriza.model.CommomDialog;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.model.ViewPage;
import com.calriza.util.FileDownloadUtils;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    /**
     * Static so qiehuan can switch pages without an instance; it holds the pager of the most
     * recent MainActivity.
     */
    static ViewPage viewpager;
    /**
     * titles and images are parallel arrays indexed by tab position, and titles.length sets the
     * page count, so both must keep the same length.
     */
    private String[] titles = {"首页", "招聘", "工单", "我的"};
    private int[] images = {R.drawable.select_home, R.drawable.select_recruit, R.drawable.select_class, R.drawable.select_mine};
    private MainAdapter adapter;
    private RecruitFragment recruitFragment;
    public static MainActivity instance = null;
    /**
     * Static, so the first-press flag is shared across instances; only exitByClickTwice and its
     * timer change it.
     */
    private static Boolean isExit = false;
    private int version;
    private String versionName;
    private String versions;
    private FileDownloadUtils fileDownloadUtils;
    private SharedPreferences sp;
    /**
     * Written by the adapter when it builds a page and by switchOrder, so it holds the last page
     * created, not the one on screen.
     */
    int select = 0;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_main);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        viewpager = (ViewPage) findViewById(R.id.viewpager);
        // Page 0 is shown first, so the status bar starts in that page's light mode.
        setStatusBar(0);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getVersion();
        getHomeIntegral();
    }

    private void getHomeIntegral() {
        showProgress();
        // sp is assigned in initData, so this request relies on initData having run before the
        // first onResume; a missing UID sends an empty string.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("appUserId", sp.getString(Contents.UID, "")), new OkHttpClientManager.Param("action", "LOGIN"), new OkHttpClientManager.Param("description", "每日首次登录")};


        // Both callbacks dismiss the progress shown above, so it closes whether the request fails
        // or returns.
        OkHttpClientManager.postAsyn(HttpUrl.Home_Integral, new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(MainActivity.this);
                dismissProgress();
            }

            @Override
            public void onResponse(ResponseData data) {
                if (data.getResult().equals("0000")) {
                }
                dismissProgress();
            }
        }, params);
    }

    private void setStatusBar(int position) {
        StatusBarUtil.setTransparent(this);
        // Positions 0 to 2 and any other value use light mode; only tab 3 switches to dark mode.
        switch (position) {
            case 0:
                StatusBarUtil.setLightMode(this, true);
                break;
            case 1:
                StatusBarUtil.setLightMode(this, true);
                break;
            case 2:
                StatusBarUtil.setLightMode(this, true);
                break;
            case 3:
                StatusBarUtil.setDarkMode(this);
                break;
            default:
                StatusBarUtil.setLightMode(this, true);
        }
    }

    public void setTabVisibility(boolean isShow) {
        tablayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        EventBus.getDefault().register(this);

        viewpager.setScanScroll(false);
        adapter = new MainAdapter(getSupportFragmentManager(), this);
        viewpager.setAdapter(adapter);
        // A limit of 5 exceeds the four pages, so once built each page's fragment stays alive
        // while the user switches tabs.
        viewpager.setOffscreenPageLimit(5);
        tablayout.setupWithViewPager(viewpager);
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setStatusBar(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom icon-and-title
        // views must be set after it or they would be discarded.
        for (int i = 0; i < tablayout.getTabCount(); i++) {
            TabLayout.Tab tab = tablayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

        // If the package lookup fails, versionName stays null, so versions is null when the
        // version check sends it.
        try {
            versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        versions = versionName;
    }

    class MainAdapter extends FragmentPagerAdapter {
        private Context context;

        public MainAdapter(FragmentManager fm, Context con) {
            super(fm);
            this.context = con;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs when the pager first creates a page, so with all four pages kept alive
            // select ends on whichever was built last.
            select = position;
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    recruitFragment = new RecruitFragment();
                    return recruitFragment;
                case 2:
                    return new GongdanFragment();
                case 3:
                    return new MineFragment();
            }
            // getCount is 4, so the pager asks only for positions 0 to 3 and does not reach this
            // null.
            return null;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        public View getTabView(int position) {
            // Inflated without a parent, so the view takes its layout params from the tab it is
            // set on.
            View v = LayoutInflater.from(context).inflate(R.layout.tab_custom, null);
            TextView textView = (TextView) v.findViewById(R.id.tv_title);
            ImageView imageView = (ImageView) v.findViewById(R.id.iv_icon);
            textView.setText(titles[position]);
            imageView.setImageResource(images[position]);
            return v;
        }
    }

    /**
     * 版本更新
     */
    private void getVersion() {
        OkHttpClientManager.postAsyn(HttpUrl.VERSION, new OkHttpClientManager.ResultCallback<ResponsBean>() {

            @Override
            public void onError(Request request, Exception e) {
                Toasts.show(MainActivity.this, "网络错误");

            }

            @Override
            public void onResponse(final ResponsBean response) {
                // The dialog appears only when isStatus is true; otherwise the response is
                // ignored.
                if (response.isStatus()) {
                    final CommomDialog dialog = new CommomDialog(
                            MainActivity.this, R.style.dialog, "有新版本是否确认更新?", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Cancel just closes the dialog; confirm opens the store page in
                            // whichever app handles the link, then closes it.
                            if (!confirm) {
                                dialog.dismiss();
                            } else if (confirm) {
                                //前往应用宝下载
                                Uri uri = Uri.parse("https://android.myapp.com/myapp/detail.htm?apkName=com.calriza");
                                String downAddress = "http://robot.example" + response.getVersionBeans().getDownloadUrl();
                                Log.d("downAddress", downAddress);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("确认").setNegativeButton("取消").setTitle("提示");
                    dialog.show();
                }

            }
        }, new OkHttpClientManager.Param("versionCode", versions)
        );

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here. Once page 1 exists its web view steps back first, and
            // exitByClickTwice runs only on the recruit home page; without page 1 it runs at once.
            if (recruitFragment == null || recruitFragment.webViewCanGoBack()) {
                exitByClickTwice();
            }
            // Skipping super for back means the default back handling is never started here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitByClickTwice() {
        // Example: a press at 0 s sets the flag and shows the toast; a second press at 1.5 s
        // finishes all activities; if it comes at 2.5 s the timer has cleared the flag and the
        // toast shows again.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序喔", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            // The reset runs on the Timer's own thread, not the main thread, and writes the same
            // static flag the key handler reads.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出标记
        } else {
            AtyContainer.getInstance().finishAllActivity();
        }
    }

    public static void qiehuan() {
        // Jumps to the work-order page at index 2; it uses the static viewpager, so initViews must
        // have run.
        viewpager.setCurrentItem(2);
    }

    /**
     * Sticky, so a PayFinish posted before initData registers is still delivered then; it only
     * records page 3 in select and does not change the shown page.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void switchOrder(PayFinish bean) {
        select = 3;
    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the register in initData; without it EventBus would keep this
        // destroyed activity as a subscriber.
        super.onDestroy();
        //取消注册eventbus
        EventBus.getDefault().unregister(this);
    }
}
