package com.calriza.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calriza.R;

public class MineFollowActivity_ViewBinding<T extends MineFollowActivity> implements Unbinder {
  protected T target;

  private View layoutLeft;

  @UiThread
  public MineFollowActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTobTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'tvTobTitle'", TextView.class);
    target.tbFollowTab = Utils.findRequiredViewAsType(source, R.id.tb_follow_tab, "field 'tbFollowTab'", TabLayout.class);
    target.rcyFollow = Utils.findRequiredViewAsType(source, R.id.rcy_follow, "field 'rcyFollow'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_left, "method 'onViewClicked'");
    layoutLeft = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTobTitle = null;
    target.tbFollowTab = null;
    target.rcyFollow = null;

    layoutLeft.setOnClickListener(null);
    layoutLeft = null;

    this.target = null;
  }
}
