package com.calriza.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calriza.R;

/**
 * Fills the activity's view fields and wires the title-bar right text and left layout to
 * onViewClicked.
 */
public class MineAddressActivity_ViewBinding<T extends MineAddressActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach this view's click listener.
   */
  private View view2131296847;

  private View view2131296563;

  @UiThread
  public MineAddressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTobTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'tvTobTitle'", TextView.class);
    target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.layout_right, "field 'mRightLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.textView_right, "field 'tvTovMenu' and method 'onViewClicked'");
    target.tvTovMenu = Utils.castView(view, R.id.textView_right, "field 'tvTovMenu'", TextView.class);
    view2131296847 = view;
    // Debounced, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcyAddress = Utils.findRequiredViewAsType(source, R.id.rcy_address, "field 'rcyAddress'", RecyclerView.class);
    // The left layout is only found to attach the click; no field holds it.
    view = Utils.findRequiredView(source, R.id.layout_left, "method 'onViewClicked'");
    view2131296563 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears fields and listeners. Calling it again throws IllegalStateException because target is
   * already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTobTitle = null;
    target.mRightLayout = null;
    target.tvTovMenu = null;
    target.rcyAddress = null;

    view2131296847.setOnClickListener(null);
    view2131296847 = null;
    view2131296563.setOnClickListener(null);
    view2131296563 = null;

    this.target = null;
  }
}
