package com.calriza.webviewactivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calriza.R;

/**
 * Binds five views of ShopWebActivity; the back layout and the follow text both route clicks to
 * onViewClicked.
 */
public class ShopWebActivity_ViewBinding<T extends ShopWebActivity> implements Unbinder {
  protected T target;

  private View view2131296563;

  private View view2131296847;

  @UiThread
  public ShopWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when activity_web lacks an id, including layout_right.
    view = Utils.findRequiredView(source, R.id.layout_left, "field 'ivTobBack' and method 'onViewClicked'");
    target.ivTobBack = Utils.castView(view, R.id.layout_left, "field 'ivTobBack'", LinearLayout.class);
    view2131296563 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTobTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'tvTobTitle'", TextView.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", WebView.class);
    view = Utils.findRequiredView(source, R.id.textView_right, "field 'textViewRight' and method 'onViewClicked'");
    target.textViewRight = Utils.castView(view, R.id.textView_right, "field 'textViewRight'", TextView.class);
    view2131296847 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // layoutRight is bound for visibility only and gets no listener.
    target.layoutRight = Utils.findRequiredViewAsType(source, R.id.layout_right, "field 'layoutRight'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws; afterwards the activity's bound fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.ivTobBack = null;
    target.tvTobTitle = null;
    target.web = null;
    target.textViewRight = null;
    target.layoutRight = null;

    view2131296563.setOnClickListener(null);
    view2131296563 = null;
    view2131296847.setOnClickListener(null);
    view2131296847 = null;

    this.target = null;
  }
}
