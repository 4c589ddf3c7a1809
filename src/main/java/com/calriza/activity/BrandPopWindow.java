/*
 * Shows a bottom popup holding a non-looping scroll picker of robot types, and reports the chosen
 * type's id and name through BrandCallBack when the commit text is tapped. The constructor copies
 * every BrandBean into two parallel lists, names and ids, and then builds the picker and popup.
 * Calling show dims the host activity to half alpha, and the dismiss listener restores full alpha.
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
import com.calriza.client.bean.BrandBean;
import com.calriza.util.ScrollPickerView;
import com.calriza.util.StringScrollPicker;
import com.calriza.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人型号PopupWindow
 */

public class BrandPopWindow {
    private Activity mContext;
    private BrandCallBack mCallBack;
    private PopupWindow mPopupWindow;
    private StringScrollPicker spBrand;
    /**
     * brand and brandId are parallel: index i of each comes from the same bean, so one picker
     * position indexes both.
     */
    private List<String> brand = new ArrayList<>();
    private List<String> brandId = new ArrayList<>();
    private int selectedPosition = 0;
    private TextView tvCommit;
    private String code;
    private String name;
    private int type;

    public BrandPopWindow(Activity context, BrandCallBack callBack, List<BrandBean> data) {
        mContext = context;
        mCallBack = callBack;
        this.type = type;
        for (BrandBean brandBean : data) {
            brand.add(brandBean.getRobotType());
            brandId.add(brandBean.getId());
        }
        initView();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_brand, null);
        spBrand = (StringScrollPicker) view.findViewById(R.id.sp_brand);
        tvCommit = (TextView) view.findViewById(R.id.tv_commit);
        spBrand.setData(brand);
        spBrand.setSelectedPosition(0);
        spBrand.setIsCirculation(false);
        // Defaults to the first entry so a commit without scrolling still reports a value; an
        // empty data list makes get(0) throw IndexOutOfBoundsException here.
        code = brandId.get(0);
        name = brand.get(0);
        initPicker();
        initPopup(view);
    }

    private void initListener() {

    }

    private void initPopup(View view) {
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming from show, whichever way the popup is dismissed.
                Utils.backgroundAlpha(mContext, 1f);
            }
        });
    }


    private void initPicker() {
        spBrand.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                // Each scroll stop overwrites code and name from the same index in both lists.
                selectedPosition = position;
                code = brandId.get(position);
                name = brand.get(position);
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the pair from the last selection, then dismiss triggers the alpha
                // restore.
                mCallBack.checkBrand(code, name);
                mPopupWindow.dismiss();
            }
        });
    }


    public void show(View parent) {
        // The soft keyboard is hidden before dimming so it does not cover the bottom-anchored
        // popup.
        Utils.hideSoftInput(mContext);
        Utils.backgroundAlpha(mContext, 0.5f);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface BrandCallBack {

        /**
         * 选择机器人类型
         *
         * @param name
         */
        void checkBrand(String code, String name);

    }


}
