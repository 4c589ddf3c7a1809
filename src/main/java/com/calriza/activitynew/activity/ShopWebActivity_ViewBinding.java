package com.calriza.activitynew.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calriza.R;
import com.calriza.widget.XWebView;

/**
 * Binds mXWebView for ShopWebActivity. findRequiredViewAsType throws if the layout has no
 * R.id.xWebView.
 */
public class ShopWebActivity_ViewBinding<T extends ShopWebActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ShopWebActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mXWebView = Utils.findRequiredViewAsType(source, R.id.xWebView, "field 'mXWebView'", XWebView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mXWebView = null;

    this.target = null;
  }
}
