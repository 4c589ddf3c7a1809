package com.base.maxb.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

/**
 * Base of the app's plain screens: runs initViews, binds the ButterKnife fields, then runs
 * initData. It keeps the screen in AtyContainer and offers a progress dialog and status-bar
 * colouring.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyContainer.getInstance().addActivity(this);
        initViews(savedInstanceState);
        // Bound after initViews, which sets the layout, and before initData, which uses the views.
        ButterKnife.bind(this);
        initData();
    }

    /**
     * Hands on to initViews(); the photo and map screens take the saved state here instead.
     */
    void initViews(Bundle savedInstanceState) {
        initViews();
    }

    /**
     * Sets the layout and reads what the screen needs before binding.
     */
    public abstract void initViews();

    /**
     * Fills the bound views.
     */
    public abstract void initData();

    @Override
    protected void onDestroy() {
        dismissProgress();
        AtyContainer.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    public void showProgress() {
        showProgress("加载中...");
    }

    public void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Closes the progress dialog if one is showing; does nothing otherwise.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is already detached while the activity goes away.
            }
        }
    }

    /**
     * Colours the status bar; works both before and after setContentView.
     */
    public void setStatusBarColor(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Kept for the splash screen, which calls it before moving on; there is no toolbar to set up.
     */
    public void setToobar() {
    }
}
