package com.base.maxb.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: takes the view from setContentView, binds the ButterKnife fields to
 * it, then runs initData and initAction. Offers a progress dialog on the host activity.
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, savedInstanceState);
        // Bound before initData and initAction, which both use the bound views.
        ButterKnife.bind(this, view);
        initData();
        initAction();
        return view;
    }

    /**
     * Inflates and returns the fragment's view.
     */
    public abstract View setContentView(LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Fills the bound views.
     */
    public abstract void initData();

    /**
     * Sets up listeners and starts the first loads.
     */
    public abstract void initAction();

    @Override
    public void onDestroyView() {
        dismissProgress();
        super.onDestroyView();
    }

    /**
     * Shows a progress dialog over the host activity; does nothing without a live host.
     */
    public void showProgress() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("加载中...");
        }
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
                // The host window is already detached.
            }
        }
    }
}
