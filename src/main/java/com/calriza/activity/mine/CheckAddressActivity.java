package com.calriza.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.MapView;
import com.base.maxb.base.BaseMapActivity;
import com.calriza.R;

/**
 * Map screen on BaseMapActivity that inflates activity_check_location, holding a keyword field, a
 * result list and a MapView. Every click case is empty, so these views do nothing when tapped.
 */
public class CheckAddressActivity extends BaseMapActivity {

    @BindView(R.id.main_keywords)
    TextView mainKeywords;

    @BindView(R.id.keyWord)
    AutoCompleteTextView keyWord;

    @BindView(R.id.clean_keywords)
    ImageView cleanKeywords;

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.map)
    MapView map;

    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;




    @Override
    public void initViews(Bundle savedInstanceState) {
        // The status bar colour is set before the layout is inflated.
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_check_location);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.clean_keywords, R.id.iv_tob_back, R.id.tv_tob_title, R.id.keyWord})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clean_keywords:
                break;
            case R.id.iv_tob_back:
                break;
            case R.id.tv_tob_title:
                break;
            case R.id.keyWord:
                break;
        }
    }


}
