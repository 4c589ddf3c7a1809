/*
 * Displays one agreement or information web page chosen by the intent's "type" extra, setting a
 * matching header title and loading a shared HTML page with a type query parameter. The mode is
 * read in initViews and used in initData; the left header area goes back.
 */
package com.calriza.activitynew.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.util.StatusBarUtil;
import com.calriza.widget.XWebView;

public class SharedAgreementActivity extends BaseActivity {

    @BindView(R.id.textView_title)TextView tvTitle;
    @BindView(R.id.xWebView)XWebView mXWebView;

    private String stringType = "";
    private int type;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_shared_web_with_head);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);

        // Read here so initData can choose the title and page; a missing extra gives 0.
        type = getIntent().getIntExtra("type",0);
    }

    @Override
    public void initData() {
        // Types 1 and 2 load the same "register" page under different titles; a type outside 1–5
        // keeps the layout's title and leaves stringType empty, so the URL ends with "type=".
        switch (type){
            case 1:
                tvTitle.setText("服务协议");
                stringType = "register";
                break;
            case 2:
                tvTitle.setText("注册协议");
                stringType = "register";
                break;
            case 3:
                tvTitle.setText("服务详情规则");
                stringType = "rule";
                break;
            case 4:
                tvTitle.setText("常见问题");
                stringType = "questions";
                break;
            case 5:
                tvTitle.setText("关于我们");
                stringType = "aboutus";
                break;
        }
        mXWebView.loadUrl(HttpUrl.lastWebUrl + "html/bingshegn1/src/agreeMent.html?type=" + stringType);
    }


    @OnClick({R.id.layout_left})
    public void onClick(View v) {
        if (v.getId() == R.id.layout_left) {
            onBackPressed();
        }
    }
}
