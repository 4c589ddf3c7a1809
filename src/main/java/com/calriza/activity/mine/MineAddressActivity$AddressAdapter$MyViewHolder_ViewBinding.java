package com.calriza.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calriza.R;

/**
 * Fills a row holder's views from its item layout. Each lookup throws if the id is missing or the
 * view has the wrong type.
 */
public class MineAddressActivity$AddressAdapter$MyViewHolder_ViewBinding<T extends MineAddressActivity.AddressAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MineAddressActivity$AddressAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvAddressNamePhone = Utils.findRequiredViewAsType(source, R.id.tv_address_name_phone, "field 'tvAddressNamePhone'", TextView.class);
    target.tvAddressDetail = Utils.findRequiredViewAsType(source, R.id.tv_address_detail, "field 'tvAddressDetail'", TextView.class);
    target.ivDefaul = Utils.findRequiredViewAsType(source, R.id.iv_defaul, "field 'ivDefaul'", ImageView.class);
    target.cbAddressDefaul = Utils.findRequiredViewAsType(source, R.id.cb_address_defaul, "field 'cbAddressDefaul'", TextView.class);
    target.tvAddressDelete = Utils.findRequiredViewAsType(source, R.id.tv_address_delete, "field 'tvAddressDelete'", TextView.class);
    target.tvAddressEdit = Utils.findRequiredViewAsType(source, R.id.tv_address_edit, "field 'tvAddressEdit'", TextView.class);
  }

  /**
   * Clears the holder's view fields. A second call finds target null and throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAddressNamePhone = null;
    target.tvAddressDetail = null;
    target.ivDefaul = null;
    target.cbAddressDefaul = null;
    target.tvAddressDelete = null;
    target.tvAddressEdit = null;

    this.target = null;
  }
}
