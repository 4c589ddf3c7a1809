/*
 * Shows a bottom popup with a scroll picker of service types and reports the chosen type's id and
 * name to a callback when commit is pressed. The constructor copies each bean's type name and id
 * into two parallel lists, then builds the view, picker and popup, so show can be called straight
 * after construction. show dims the host activity to half alpha, and the popup's dismiss listener
 * restores full alpha.
 */
package com.calriza.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calriza.R;
import com.calriza.client.bean.ServiceTypeBean;
import com.calriza.util.ScrollPickerView;
import com.calriza.util.StringScrollPicker;
import com.calriza.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypePopWindow {
    private Activity mContext;
    private PopupWindow mPopupWindow;
    private ServiceTypeCallBack mCallBack;
    private StringScrollPicker spServiceType;
    private TextView tvCommit,tvCancel;

    /**
     * Parallel lists: index i of both comes from the same bean, and picker positions index into
     * both.
     */
    private List<String> serviceType = new ArrayList<>();
    private List<String> serviceTypeId = new ArrayList<>();

    /**
     * Hold the current selection and start at the first entry, so committing without scrolling
     * returns the first service type.
     */
    private String code;
    private String name;
    private int type;
    private int selectedPosition = 0;

    public ServiceTypePopWindow(Activity context, ServiceTypeCallBack callBack, List<ServiceTypeBean> datas) {
        mContext = context;
        mCallBack = callBack;
        for (ServiceTypeBean serviceTypeBean : datas) {
            serviceType.add(serviceTypeBean.getServerType());
            serviceTypeId.add(serviceTypeBean.getId());
        }
        initView();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.pop_brand, null);
        spServiceType = (StringScrollPicker) v.findViewById(R.id.sp_brand);
        tvCommit = (TextView) v.findViewById(R.id.tv_commit);
        spServiceType.setData(serviceType);
        spServiceType.setSelectedPosition(0);
        spServiceType.setIsCirculation(false);
        // Reading index 0 requires a non-empty datas list; an empty one throws
        // IndexOutOfBoundsException here.
        code = serviceTypeId.get(0);
        name = serviceType.get(0);
        initPicker();
        initPopup(v);
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
    }

    /**
     * 初始化Popup
     *
     * @param v
     */
    private void initPopup(View v) {
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.backgroundAlpha(mContext, 1.0f);
            }
        });
    }

    private void initPicker() {
        spServiceType.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                selectedPosition = position;
                code = serviceTypeId.get(position);
                name = serviceType.get(position);
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the selection, then dismisses, which fires onDismiss and restores the
                // activity's alpha.
                mCallBack.checkServiceType(code, name);
                mPopupWindow.dismiss();
            }
        });
    }


    /**
     * 显示Popup
     *
     * @param v
     */
    public void show(View v) {
        // Hides the keyboard and dims the activity before showing, so the picker is not covered
        // and the background reads as inactive.
        Utils.hideSoftInput(mContext);
        Utils.backgroundAlpha(mContext, 0.5f);
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public interface ServiceTypeCallBack {
        void checkServiceType(String code, String name);
    }

}
