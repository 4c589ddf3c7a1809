package com.calriza.activitynew.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calriza.R;
import com.calriza.widget.XWebView;

/**
 * Wires SharedAgreementActivity's title, web view and back button. The bound fields are valid only
 * until unbind.
 */
public class SharedAgreementActivity_ViewBinding<T extends SharedAgreementActivity> implements Unbinder {
    protected T target;

    private View view2131296563;

    @UiThread
    public SharedAgreementActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing view or wrong type throws here, naming the field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'tvTitle'", TextView.class);
        target.mXWebView = Utils.findRequiredViewAsType(source, R.id.xWebView, "field 'mXWebView'", XWebView.class);
        view = Utils.findRequiredView(source, R.id.layout_left, "method 'onClick'");
        view2131296563 = view;
        // The debouncing listener collapses rapid repeat clicks into one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbind may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.mXWebView = null;

        // Removing the listener drops its reference to the activity.
        view2131296563.setOnClickListener(null);
        view2131296563 = null;

        this.target = null;
    }
}
