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
 * Binds the title, the web view and the back layout of HousekeepingOrderActivity. Every lookup is
 * required, so a layout lacking one of these ids fails during construction.
 */
public class HousekeepingOrderActivity_ViewBinding<T extends HousekeepingOrderActivity> implements Unbinder {
  protected T target;

  private View layoutLeftView;

  @UiThread
  public HousekeepingOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'tvTitle'", TextView.class);
    target.mXWebView = Utils.findRequiredViewAsType(source, R.id.xWebView, "field 'mXWebView'", XWebView.class);
    view = Utils.findRequiredView(source, R.id.layout_left, "method 'onClick'");
    layoutLeftView = view;
    // Debounced: further clicks right after one is handled are ignored until the main thread moves
    // on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * May run only once. target is cleared at the end, so a second call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.mXWebView = null;

    layoutLeftView.setOnClickListener(null);
    layoutLeftView = null;

    this.target = null;
  }
}
