/*
 * Static screen titled "示例客户" that shows the activity_img_eleven layout under a colored status
 * bar; its only action is the back icon, which finishes the activity.
 */
package com.calriza.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;

public class ImgElevenActivity extends BaseActivity {
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;


    @Override
    public void initViews() {
        setContentView(R.layout.activity_img_eleven);
        setStatusBarColor(R.color.tobar_color);//设置状态栏颜色
    }

    @Override
    public void initData() {
        tvTobTitle.setText("示例客户");
    }


    @OnClick(R.id.iv_tob_back)
    public void onViewClicked() {
        finish();
    }
}
