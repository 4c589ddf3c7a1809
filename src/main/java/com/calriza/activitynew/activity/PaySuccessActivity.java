/*
 * Shows a payment-complete screen. initData hides the header's left back area and sets the title,
 * and tapping tv_finish runs the normal back behaviour to leave.
 */
package com.calriza.activitynew.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.util.StatusBarUtil;

public class PaySuccessActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTitle;

    @BindView(R.id.layout_left)
    LinearLayout mLeftLayout;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_pay_success);
        StatusBarUtil.setLightMode(this,false);
    }

    @Override
    public void initData() {
        mLeftLayout.setVisibility(View.GONE);
        tvTitle.setText("支付完成");
    }

    @OnClick({R.id.tv_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish:
                // The finish button leaves through onBackPressed, the same path as the system back
                // key, rather than opening another screen.
                onBackPressed();
                break;
        }
    }
}
