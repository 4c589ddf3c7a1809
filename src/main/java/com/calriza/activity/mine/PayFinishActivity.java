/*
 * Shows a payment-finished screen whose buttons either close it or lead back to the main screen
 * with a notice that payment has completed.
 */
package com.calriza.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.activity.MainActivity;
import com.calriza.client.bean.PayFinish;

import org.greenrobot.eventbus.EventBus;

public class PayFinishActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.layout_left)
    LinearLayout ivTobBack;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_finish)
    TextView tvFinish;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_pay_finish);
        setStatusBarColor(R.color.tobar_color);

    }

    @Override
    public void initData() {
        tvTobTitle.setText("支付完成");
    }

    @OnClick({R.id.tv_finish, R.id.layout_left, R.id.tv_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The finish button and the back layout both just close this screen.
            case R.id.tv_finish:
                finish();
                break;
            case R.id.layout_left:
                finish();
                break;
            case R.id.tv_order:
                // Besides opening MainActivity, this case posts a sticky PayFinish event. EventBus
                // keeps a sticky event, so subscribers that register after the post still receive
                // it.
                openActivity(MainActivity.class);
                EventBus.getDefault().postSticky(new PayFinish());
                break;
        }
    }
}
