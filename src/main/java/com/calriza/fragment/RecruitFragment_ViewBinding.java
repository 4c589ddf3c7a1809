package com.calriza.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calriza.R;
import com.calriza.widget.XWebView;

public class RecruitFragment_ViewBinding<T extends RecruitFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecruitFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with id xWebView.
    target.mXWebView = Utils.findRequiredViewAsType(source, R.id.xWebView, "field 'mXWebView'", XWebView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears both the field and the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mXWebView = null;

    this.target = null;
  }
}
