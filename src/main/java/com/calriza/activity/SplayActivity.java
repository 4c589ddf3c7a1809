/*
 * Splash screen that waits two seconds, then checks storage and camera permissions and requests
 * any that are missing. Once all are granted, toNext sends a first-time user straight to
 * WelcomeGuideActivity or otherwise waits two more seconds and opens MainActivity, finishing this
 * screen either way. A refused request shows a dialog whose button opens the app's system
 * settings.
 */
package com.calriza.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.model.splay.WelcomeGuideActivity;
import com.calriza.model.splay.utils.SpUtils;
import com.calriza.util.DeviceUtils;
import com.calriza.util.DialogUtils;
import com.calriza.util.PermissionUtils;
import com.calriza.util.StatusBarUtil;

public class SplayActivity extends BaseActivity {
    private Handler handler;
    private Runnable nextRunnable;
    public static final int REQUEST_CODE_1 = 10;
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    public void initViews() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        setContentView(R.layout.activity_splay);
        handler = new Handler();
        nextRunnable = new Runnable() {
            @Override
            public void run() {
                requestPermissions();
            }
        };
        handler.postDelayed(nextRunnable, 2000);
    }

    @Override
    public void initData() {

    }

    private void requestPermissions() {
        if (PermissionUtils.hasPermissions(permissions)) {
            toNext();
        } else {
            ActivityCompat.requestPermissions(this, permissions,
                    REQUEST_CODE_1);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both the matching request code and every result granted are needed to continue;
        // otherwise the dialog is shown and the splash stays open.
        if (REQUEST_CODE_1 == requestCode && PermissionUtils.hasAllPermissionGranted(grantResults)) {
            toNext();
        } else {
            DialogUtils.showSingleWithMessageDialog(SplayActivity.this, getResources().getString(R.string.app_permissions), "去设置", onClickListener);
        }
    }

    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DeviceUtils.startAppSettings(SplayActivity.this);
        }
    };

    private void toNext() {
        // A false "first_open" flag counts as the first launch; this class only reads the flag and
        // never writes it.
        boolean isFirstOpen = SpUtils.getBoolean(this, "first_open");
        if (!isFirstOpen) {
            //如果是第一次启动，则先进入功能引导页
            openActivity(WelcomeGuideActivity.class);
            finish();
            return;
        }
        setToobar();
        // Replacing handler and nextRunnable points them at the MainActivity step, so onDestroy
        // cancels that pending launch instead of the already-run permission step.
        handler = new Handler();
        nextRunnable = new Runnable() {
            @Override
            public void run() {
                openActivity(MainActivity.class);
                finish();
            }
        };
        handler.postDelayed(nextRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removes whichever step is still waiting: the permission request or the main screen
        if (handler != null) {
            handler.removeCallbacks(nextRunnable);
        }
    }
}
