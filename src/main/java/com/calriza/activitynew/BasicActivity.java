package com.calriza.activitynew;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;

public class BasicActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTitle;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_basic);

    }

    @Override
    public void initData() {
        // The title comes from the app name string. The back button is the only click this screen
        // handles.
        tvTitle.setText(getString(R.string.app_name));


    }

    @OnClick({R.id.layout_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                onBackPressed();
                break;
        }
    }
}
