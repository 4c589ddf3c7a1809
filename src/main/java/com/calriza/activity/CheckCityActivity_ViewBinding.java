/*
 * Wires CheckCityActivity's title TextView and city RecyclerView from the given source view. It
 * routes clicks on layout_left to target.onViewClicked through a debouncing listener. unbind
 * clears those fields and the listener, and it may run only once.
 */
package com.calriza.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calriza.R;

/**
 * 服务城市页面的视图绑定
 */
public class CheckCityActivity_ViewBinding<T extends CheckCityActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View view2131296563;

    @UiThread
    public CheckCityActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field description if the id is missing or
        // the view has another type.
        target.tvTobTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'tvTobTitle'", TextView.class);
        target.rcyCity = Utils.findRequiredViewAsType(source, R.id.rcy_city, "field 'rcyCity'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.layout_left, "method 'onViewClicked'");
        view2131296563 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // After the first unbind the target is null, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTobTitle = null;
        target.rcyCity = null;

        view2131296563.setOnClickListener(null);
        view2131296563 = null;


        this.target = null;
    }
}
