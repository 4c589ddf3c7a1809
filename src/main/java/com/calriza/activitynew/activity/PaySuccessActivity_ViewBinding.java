package com.calriza.activitynew.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calriza.R;

/**
 * Binds the title, the header back layout and the finish button of PaySuccessActivity. Lookups are
 * required, so a missing id fails during construction. Only tv_finish gets a click listener;
 * layout_left is bound as a field alone.
 */
public class PaySuccessActivity_ViewBinding<T extends PaySuccessActivity> implements Unbinder {
  protected T target;

  private View tvFinishView;

  @UiThread
  public PaySuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'tvTitle'", TextView.class);
    target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.layout_left, "field 'mLeftLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onClick'");
    tvFinishView = view;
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
    // May run only once. target is cleared at the end, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.mLeftLayout = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the old activity.
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;

    this.target = null;
  }
}
