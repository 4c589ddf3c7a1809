/*
 * Fetches the brand and service-type lists in parallel when opened. A tap on either field opens a
 * pop-up over the loaded list, whose checkBrand or checkServiceType callback stores the chosen
 * code and shows its name. Submitting requires both codes, then posts the user id, every field of
 * the "json" extra and the two codes to HttpUrl.ADDGONGDAN. On result "0000" it posts
 * FabuGongdanEvent and closes; otherwise it stays open after showing the server's message.
 */
package com.calriza.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.BrandBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.client.bean.ServiceTypeBean;
import com.calriza.client.model.ResponseData;
import com.calriza.event.FabuGongdanEvent;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Request;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布工单, step 2: picks the robot brand and the service type, then publishes the work order
 * with the user id, the fields the work-order page handed over in "json" (absent when
 * IssueGdActivity opens it) and the two ids.
 */
public class NextIssueActivity extends BaseActivity
        implements BrandPopWindow.BrandCallBack, ServiceTypePopWindow.ServiceTypeCallBack {

    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.tv_brand)
    TextView tvBrand;
    @BindView(R.id.tv_service_type)
    TextView tvServiceType;
    /**
     * Both lists start empty so the isEmpty checks in onViewClicked hold before a load finishes;
     * each is replaced by the server's list only on result "0000".
     */
    private List<BrandBean> brands = new ArrayList<>();
    private List<ServiceTypeBean> serviceTypes = new ArrayList<>();
    /**
     * An empty string means nothing is chosen yet; the commit branch tests for it, and the pop-up
     * callbacks overwrite it with the chosen code.
     */
    private String brandId = "";
    private String serviceTypeId = "";

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color2);
        setContentView(R.layout.activity_next_issue);
    }

    @Override
    public void initData() {
        tvTobTitle.setText("发布工单");
        OkHttpClientManager.postAsyn(HttpUrl.BRAND, new OkHttpClientManager.ResultCallback<ResponsBean<List<BrandBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(NextIssueActivity.this);
            }

            @Override
            public void onResponse(ResponsBean<List<BrandBean>> response) {
                // Any other result code leaves the list empty, so tapping the brand field opens no
                // pop-up.
                if ("0000".equals(response.getResult())) {
                    brands = response.getData();
                }
            }
        });
        OkHttpClientManager.postAsyn(HttpUrl.SERVICE_TYPE, new OkHttpClientManager.ResultCallback<ResponsBean<List<ServiceTypeBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(NextIssueActivity.this);
            }

            @Override
            public void onResponse(ResponsBean<List<ServiceTypeBean>> response) {
                if ("0000".equals(response.getResult())) {
                    serviceTypes = response.getData();
                }
            }
        });
    }

    @OnClick({R.id.iv_tob_back, R.id.tv_brand, R.id.tv_service_type, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.tv_brand:
                // The pop-ups need a non-empty list.
                if (!brands.isEmpty()) {
                    new BrandPopWindow(this, this, brands).show(view);
                }
                break;
            case R.id.tv_service_type:
                if (!serviceTypes.isEmpty()) {
                    new ServiceTypePopWindow(this, this, serviceTypes).show(view);
                }
                break;
            case R.id.tv_commit:
                // Brand is checked before service type, so with neither chosen only the brand
                // prompt is shown.
                if (brandId.equals("")) {
                    Toasts.show(this, "请选择项目品牌");
                } else if (serviceTypeId.equals("")) {
                    Toasts.show(this, "请选择服务类型");
                } else {
                    submit();
                }
                break;
        }
    }

    @Override
    public void checkBrand(String code, String name) {
        brandId = code;
        tvBrand.setText(name);
    }

    @Override
    public void checkServiceType(String code, String name) {
        serviceTypeId = code;
        tvServiceType.setText(name);
    }

    private void submit() {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        // Fields go in a fixed order: userId from the stored login, then the extra's fields, then
        // the two codes. The form builder appends each pair, so a key that repeats, such as a
        // userId inside the extra, is sent twice.
        params.add(new OkHttpClientManager.Param("userId",
                getSharedPreferences("userInfo", MODE_PRIVATE).getString(Contents.UID, "")));
        String json = getIntent().getStringExtra("json");
        // A null or empty extra adds nothing; otherwise it must hold a JSON object, because
        // getAsJsonObject throws on any other value.
        if (!TextUtils.isEmpty(json)) {
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                // Primitives are sent as their text (the number 3 as "3", true as "true"), JSON
                // null as an empty string, and nested objects or arrays as their JSON text, so
                // [1,2] is sent as "[1,2]".
                params.add(new OkHttpClientManager.Param(field.getKey(),
                        value.isJsonPrimitive() ? value.getAsString() : value.isJsonNull() ? "" : value.toString()));
            }
        }
        params.add(new OkHttpClientManager.Param("robotTypeId", brandId));
        params.add(new OkHttpClientManager.Param("serverTypeId", serviceTypeId));
        // Both callbacks dismiss this dialog before doing anything else.
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.ADDGONGDAN, new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(NextIssueActivity.this);
            }

            @Override
            public void onResponse(ResponseData response) {
                dismissProgress();
                // The server's message is shown whatever the result. Only "0000" posts the event
                // and closes, so on any other code the user can change the choices and submit
                // again.
                Toasts.show(NextIssueActivity.this, response.getMsg());
                if ("0000".equals(response.getResult())) {
                    EventBus.getDefault().post(new FabuGongdanEvent(true));
                    finish();
                }
            }
        }, params.toArray(new OkHttpClientManager.Param[0]));
    }
}
