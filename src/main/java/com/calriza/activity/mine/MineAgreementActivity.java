/*
 * Sets the status-bar colour when views are created and leaves data setup empty.
 */
package com.calriza.activity.mine;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;

public class MineAgreementActivity extends BaseActivity {

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
    }

    @Override
    public void initData() {

    }
}
