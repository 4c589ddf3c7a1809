/*
 * Service menu of three image buttons. Two of them open ESWebActivity with type 1 or type 2. The
 * admission button sends a user with no stored UID to LoginActivity. Otherwise it asks the server
 * for the shop's audit status and, depending on applyMsg, shows a toast for an application under
 * review or approved, or opens AdmissionActivity for any other value. One Intent is shared by all
 * taps, so extras set by one tap remain on later launches.
 */
package com.calriza.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseFragment;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.activity.AdmissionActivity;
import com.calriza.activity.LoginActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.webviewactivity.home.ESWebActivity;
import com.squareup.okhttp.Request;

public class ServiceFragment extends BaseFragment {

    private Intent intent;
    private SharedPreferences sp;
    @BindView(R.id.iv_admission)
    ImageView ivAdmission;
    @BindView(R.id.iv_answer)
    ImageView ivAnswer;
    @BindView(R.id.iv_qiye_service)
    ImageView ivQiyeService;

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service,null);
        intent = new Intent();
        // The "userInfo" preferences supply the UID used for the login check and the status
        // request.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @OnClick({R.id.iv_qiye_service, R.id.iv_admission, R.id.iv_answer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_qiye_service:
                intent.setClass(getActivity(), ESWebActivity.class);
                // Type 1 here and type 2 for the answer button choose what ESWebActivity shows.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.iv_admission:
                // An empty UID, which is the default when none is stored, is treated as not logged
                // in.
                if (sp.getString(Contents.UID,"").equals("")){
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }else {
                    auditStatus();
                }
                break;
            case R.id.iv_answer:
                intent.setClass(getActivity(),ESWebActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts type "shop" and the stored UID. A network failure shows the network-error toast and
     * no screen opens.
     */
    private void auditStatus() {
        OkHttpClientManager.postAsyn(HttpUrl.AUDIT_STATUS, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(getActivity());
            }

            @Override
            public void onResponse(ResponsBean bean) {
                // Stops when the fragment is no longer attached, since getActivity is then null;
                // onError has no such check.
                if (getActivity() == null) return;
                if (bean.isStatus()) {
                    // "overrule" and any value other than "checking" or "checked" both open
                    // AdmissionActivity.
                    if (bean.getApplyMsg().equals("checking")){
                        Toasts.show(getActivity(), "您的入驻申请正在审核中");
                    }else if (bean.getApplyMsg().equals("checked")){
                        Toasts.show(getActivity(), "您的入驻申请已通过审核");
                    }else if(bean.getApplyMsg().equals("overrule")){
                        intent.setClass(getActivity(), AdmissionActivity.class);
                        startActivity(intent);
                    }else {
                        intent.setClass(getActivity(), AdmissionActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // When status is false, the server's message is shown and no screen opens.
                    Toasts.show(getActivity(), bean.getMessage());
                }
            }
        }, new OkHttpClientManager.Param("type", "shop"),new OkHttpClientManager.Param("userId",sp.getString(Contents.UID,"")));
    }
}
