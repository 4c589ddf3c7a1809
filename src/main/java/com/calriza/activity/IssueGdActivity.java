/*
 * Form screen for entering a work order: it inflates its layout, binds the fields with ButterKnife
 * and sends all listed clicks to one handler. Only the back icon and the next button act, closing
 * the screen or opening NextIssueActivity.
 */
package com.calriza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;

public class IssueGdActivity extends BaseActivity {

    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_check_data)
    TextView tvCheckData;
    @BindView(R.id.et_big)
    EditText etBig;
    @BindView(R.id.et_small)
    EditText etSmall;
    @BindView(R.id.tv_phone_name)
    TextView tvPhoneName;
    @BindView(R.id.tv_check_address)
    TextView tvCheckAddress;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_ll_detail_address)
    LinearLayout tvLlDetailAddress;
    @BindView(R.id.tv_check_start_data)
    TextView tvCheckStartData;
    @BindView(R.id.tv_check_end_data)
    TextView tvCheckEndData;
    @BindView(R.id.tv_next)
    TextView tvNext;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_gd);
        setStatusBarColor(R.color.tobar_color2);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife looks up the annotated views in the content view that is current when bind
        // runs, so the layout set in initViews must already be in place or the fields stay
        // unbound.
        ButterKnife.bind(this);
    }

    /**
     * One handler serves all six ids and dispatches on the clicked view's id.
     */
    @OnClick({R.id.iv_tob_back, R.id.tv_check_start_data, R.id.tv_check_end_data, R.id.tv_check_address, R.id.tv_check_data, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.tv_check_start_data:

                break;
            case R.id.tv_check_end_data:

                break;
            case R.id.tv_check_address:

                break;
            case R.id.tv_check_data:
                break;
            case R.id.tv_next:
                // None of the typed field values are put in the intent, so NextIssueActivity
                // starts without them.
                startActivity(new Intent(IssueGdActivity.this, NextIssueActivity.class));
                break;
        }
    }
}
