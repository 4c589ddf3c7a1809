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

public class SharedWebWithHeadActivity_ViewBinding<T extends SharedWebWithHeadActivity> implements Unbinder {
  protected T target;

  private View layoutLeftView;

  @UiThread
  public SharedWebWithHeadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'tvTitle'", TextView.class);
    target.mXWebView = Utils.findRequiredViewAsType(source, R.id.xWebView, "field 'mXWebView'", XWebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_left, "method 'onViewClicked'");
    layoutLeftView = view;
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

    target.tvTitle = null;
    target.mXWebView = null;

    layoutLeftView.setOnClickListener(null);
    layoutLeftView = null;

    this.target = null;
  }
}
