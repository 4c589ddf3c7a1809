/*
 * Sends free-text feedback for the logged-in user. Tapping commit trims the text and, if anything
 * is left, posts it with the uid read from the "userInfo" preferences. The screen closes only when
 * the server answers with code "0".
 */
package com.calriza.activity.mine;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.squareup.okhttp.Request;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.et_detail)
    EditText etDetail;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    private SharedPreferences sp;
    /**
     * Holds the trimmed text from the last commit tap; input made only of whitespace trims to
     * empty and is refused before any request is made.
     */
    private String remark = "";

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_feedback);
        sp =  getSharedPreferences("userInfo", MODE_PRIVATE);
    }

    @Override
    public void initData() {
        tvTobTitle.setText("意见反馈");
    }

    @OnClick({R.id.iv_tob_back, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.tv_commit:
                remark =  etDetail.getText().toString().trim();
                if (!remark.equals("")){
                    // A missing uid is sent as an empty string, and the request goes out anyway.
                    feedBack(sp.getString(Contents.UID,""),remark);
                }else {
                    Toasts.show(this,"请先输入您要提交的内容");
                }

                break;
        }
    }

    /**
     * Success is judged by the response code being "0", not by its status flag. Any other code
     * shows a fixed failure toast instead of the server's message, and transport errors get the
     * generic client toast.
     */
    private void feedBack(String uid,String remark) {
        OkHttpClientManager.postAsyn(HttpUrl.FEEDBACK, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(FeedBackActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                if (response.getCode().equals("0")){
                    Toasts.show(FeedBackActivity.this,"提交成功");
                    finish();
                }else {
                    Toasts.show(FeedBackActivity.this,"提交失败");
                }
            }
        },new OkHttpClientManager.Param("context",remark),
                new OkHttpClientManager.Param("userId",uid));
    }
}
