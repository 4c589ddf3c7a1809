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
 * Binds four views of GoodsDetailActivity and routes clicks on the back layout and the share text
 * to onViewClicked.
 */
public class GoodsDetailActivity_ViewBinding<T extends GoodsDetailActivity> implements Unbinder {
  protected T target;

  private View view2131296563;

  private View view2131296847;

  @UiThread
  public GoodsDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the layout lacks the id, so activity_web must contain all four
    // views.
    view = Utils.findRequiredView(source, R.id.layout_left, "field 'ivTobBack' and method 'onViewClicked'");
    target.ivTobBack = Utils.castView(view, R.id.layout_left, "field 'ivTobBack'", LinearLayout.class);
    view2131296563 = view;
    // The debouncing listener drops a second click arriving before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTobTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'tvTobTitle'", TextView.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", WebView.class);
    view = Utils.findRequiredView(source, R.id.textView_right, "field 'tvTobMenu' and method 'onViewClicked'");
    target.tvTobMenu = Utils.castView(view, R.id.textView_right, "field 'tvTobMenu'", TextView.class);
    view2131296847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws; after the first, the activity's view fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.ivTobBack = null;
    target.tvTobTitle = null;
    target.web = null;
    target.tvTobMenu = null;

    view2131296563.setOnClickListener(null);
    view2131296563 = null;
    view2131296847.setOnClickListener(null);
    view2131296847 = null;

    this.target = null;
  }
}
