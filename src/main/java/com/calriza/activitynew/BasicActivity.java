/*
 * Hosts either the service or the classify fragment under a title bar, chosen by the int extra
 * "type". initViews reads the extra, and initData uses it to set the title and put the matching
 * fragment into fl_basic.
 */
package com.calriza.activitynew;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.fragment.ClassifyFragment;
import com.calriza.fragment.ServiceFragment;

/**
 * A title-bar screen hosting one of the earlier home page's tabs, chosen by the int extra "type":
 * CLASSIFY (分类) or SERVICE (服务).
 */
public class BasicActivity extends BaseActivity {

    public static final int CLASSIFY = 1;
    public static final int SERVICE = 2;

    @BindView(R.id.textView_title)
    TextView tvTitle;
    private int type;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_basic);
        // A missing extra defaults to CLASSIFY. Any value other than SERVICE, for example 1 or 7,
        // also shows the classify tab, because initData tests only for SERVICE.
        type = getIntent().getIntExtra("type", CLASSIFY);
    }

    @Override
    public void initData() {
        tvTitle.setText(type == SERVICE ? "服务" : "分类");
        // replace swaps whatever fragment sits in fl_basic for the chosen one in a single
        // transaction.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_basic, type == SERVICE ? new ServiceFragment() : new ClassifyFragment())
                .commit();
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
