package com.calriza.activitynew.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calriza.R;
import com.calriza.widget.XWebView;

public class SharedWebActivity_ViewBinding<T extends SharedWebActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SharedWebActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mXWebView = Utils.findRequiredViewAsType(source, R.id.xWebView, "field 'mXWebView'", XWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mXWebView = null;

    this.target = null;
  }
}
