/*
 * Shows the saved addresses of the user whose uid is stored in the userInfo preferences, and lets
 * them add, edit, delete, set the default or pick one to hand back to the caller. Each resume
 * posts a Runnable that sends the uid, and a successful, non-empty reply replaces the list and
 * attaches a fresh AddressAdapter. Row controls call deleAddress or defaulAddress, whose success
 * callbacks either drop the row locally or fetch the whole list again. The type extra read in
 * initData decides whether tapping a row returns that address as a result.
 */
package com.calriza.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.AddressBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.CommomDialog;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class MineAddressActivity extends BaseActivity {
    @BindView(R.id.layout_right)
    LinearLayout mRightLayout;
    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.textView_right)
    TextView tvTovMenu;
    @BindView(R.id.rcy_address)
    RecyclerView rcyAddress;
    /**
     * Used for the result set on leaving and for starting the add screen; both paths put type 1 on
     * it before use.
     */
    private Intent intent;
    private SharedPreferences sp;
    private List<AddressBean> addressList;
    private AddressAdapter mAdapter;
    /**
     * Adapter position of the default address. -1 means not found yet. It is set during binding,
     * from the first bound row whose isDef is 1, and only while it is still -1; a reload or a
     * removal resets it.
     */
    private int select = -1;
    /**
     * Mode from the launching intent: 2 and 3 make a row tap return that address and finish, while
     * 0 (the value when the extra is absent) or any other value leaves row taps without effect.
     */
    private int type = 0;
    private Handler handler = new Handler();
    /**
     * Posting this Runnable instead of calling getAddressList directly queues the fetch on the
     * main thread to run after onResume returns.
     */
    private Runnable getData = new Runnable() {
        @Override
        public void run() {
            // A missing uid is sent as an empty string.
            getAddressList(sp.getString("uid", ""));
        }
    };

    @Override
    public void initViews() {
        setContentView(R.layout.activity_mine_address);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        intent = new Intent();
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        addressList = new ArrayList<>();
    }

    @Override
    public void initData() {
        tvTobTitle.setText("地址管理");
        tvTovMenu.setText("添加");
        mRightLayout.setVisibility(View.VISIBLE);
        tvTovMenu.setVisibility(View.VISIBLE);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume is what refreshes the list after the add or edit screen closes,
        // since that screen is started without asking for a result.
        handler.post(getData);
    }

    @OnClick({R.id.layout_left, R.id.textView_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                // Both ways out (this header button and the back key) put type 1 in the result, so
                // the caller can tell a plain return from a picked address, which carries type 2
                // or 3.
                intent.putExtra("type", 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.textView_right:
                intent.setClass(this, AddOrEditeAddressActivity.class);
                // The same screen is opened with type 1 from here and with type 2 plus an
                // addreesId from a row's edit button.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取地址列表
     */
    private void getAddressList(String uid) {
        showProgress();
        // Progress is shown before the POST and dismissed in both callbacks. On success with at
        // least one address, a new layout manager and adapter are attached; a false status or an
        // empty list leaves whatever adapter was attached before.
        OkHttpClientManager.postAsyn(HttpUrl.ADDRESSLIST, new OkHttpClientManager.ResultCallback<ResponsBean>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(MineAddressActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                dismissProgress();
                if (response.isStatus()) {
                    if (response.getAddresses().size() > 0) {
                        addressList = response.getAddresses();
                        // Reset before the new adapter binds, so the default position is worked
                        // out again from the new rows' isDef values.
                        select = -1;
                        rcyAddress.setLayoutManager(new LinearLayoutManager(getContext()));
                        mAdapter = new AddressAdapter(getContext(), addressList);
                        rcyAddress.setAdapter(mAdapter);
                    }
                }
            }
        }, new OkHttpClientManager.Param("userId", uid));
    }

    /**
     * 删除地址
     */
    private void deleAddress(int position, String addressId) {
        showProgress();
        // The row is removed only after the server reports success. position is the adapter
        // position captured when the row was bound.
        OkHttpClientManager.postAsyn(HttpUrl.DELETEADDRESS, new OkHttpClientManager.ResultCallback<ResponsBean>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(MineAddressActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                dismissProgress();
                if (response.isStatus()) {
                    mAdapter.removeItem(position);
                    mAdapter.updata();
                    Toasts.show(MineAddressActivity.this, response.getMessage());
                }
            }
        }, new OkHttpClientManager.Param("addressId", addressId));
    }

    /**
     * 设置为默认地址
     */
    private void defaulAddress(String uid, String addressId, String asName, String asPhone, String asArea, String asDetail, int isDefaul, String lon, String la) {
        showProgress();
        // Sends every field of the row to the update endpoint with isDefault set, then fetches the
        // whole list again on success instead of changing rows locally, so the highlighted default
        // follows the server's isDef values.
        OkHttpClientManager.postAsyn(HttpUrl.UPDATAADDRESS, new OkHttpClientManager.ResultCallback<ResponsBean>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(MineAddressActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                dismissProgress();
                if (response.isStatus()) {
                    getAddressList(sp.getString("uid", ""));
                }
            }
        }, new OkHttpClientManager.Param("userId", uid), new OkHttpClientManager.Param("addressId", addressId)
                , new OkHttpClientManager.Param("name", asName), new OkHttpClientManager.Param("phone", asPhone),
                new OkHttpClientManager.Param("area", asArea), new OkHttpClientManager.Param("detail", asDetail),
                new OkHttpClientManager.Param("isDefault", "" + isDefaul), new OkHttpClientManager.Param("longitude", lon)
                , new OkHttpClientManager.Param("latitude", la));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent.putExtra("type", 1);
            setResult(RESULT_OK, intent);
            finish();
            // super.onKeyDown is not reached for the back key, so the default back handling does
            // not run; the result with type 1 is set and the screen finishes here instead.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds AddressBean rows and wires each row's tap, edit, delete and set-default controls to
     * the activity's methods. It reads and writes the activity's select field, which has to be -1
     * before a new list binds for the default to be found.
     */
    public class AddressAdapter extends RecyclerView.Adapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<AddressBean> mList;
        /**
         * One Intent shared by every row's result and edit launch, separate from the activity's;
         * extras put by earlier clicks stay on it.
         */
        private Intent intent = new Intent();

        public AddressAdapter(Context context, List<AddressBean> list) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
            this.mList = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(mInflater.inflate(R.layout.item_address, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // Example: name "A" and phone "1" show as "A     1"; the detail line joins bigArea and
            // detailedAddress with no separator.
            viewHolder.tvAddressNamePhone.setText(mList.get(position).getName() + "     " + mList.get(position).getPhone());
            viewHolder.tvAddressDetail.setText(mList.get(position).getBigArea() + mList.get(position).getDetailedAddress());
            // Example: if rows with isDef 0, 1, 1 bind in order, select becomes 1 and row 2 shows
            // the set-as-default label, because select is no longer -1 by then.
            if (mList.get(position).getIsDef() == 1 && select == -1) {
                select = position;
            }
            // Views are recycled, so both branches set the icon and the label explicitly.
            if (select == position) {
                Glide.with(MineAddressActivity.this).load(R.drawable.address_true).into(viewHolder.ivDefaul);
                viewHolder.cbAddressDefaul.setText("默认地址");
            } else {
                Glide.with(MineAddressActivity.this).load(R.drawable.address_false).into(viewHolder.ivDefaul);
                viewHolder.cbAddressDefaul.setText("设为默认");
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 3 sends bigArea on its own in addition to the combined address that
                    // both modes send under "addres".
                    switch (type) {
                        case 2:
                            intent.putExtra("type", 2);
                            intent.putExtra("addres", mList.get(position).getBigArea() + mList.get(position).getDetailedAddress());
                            intent.putExtra("phone", mList.get(position).getPhone());
                            intent.putExtra("name", mList.get(position).getName());
                            intent.putExtra("la", mList.get(position).getLatitude());
                            intent.putExtra("lon", mList.get(position).getLongitude());
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        case 3:
                            intent.putExtra("type", 3);
                            intent.putExtra("addres", mList.get(position).getBigArea() + mList.get(position).getDetailedAddress());
                            intent.putExtra("phone", mList.get(position).getPhone());
                            intent.putExtra("name", mList.get(position).getName());
                            intent.putExtra("la", mList.get(position).getLatitude());
                            intent.putExtra("lon", mList.get(position).getLongitude());
                            intent.putExtra("bigArea", mList.get(position).getBigArea());
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                    }
                }
            });
            viewHolder.tvAddressEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.setClass(MineAddressActivity.this, AddOrEditeAddressActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("addreesId", mList.get(position).getId());
                    startActivity(intent);
                }
            });
            viewHolder.tvAddressDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CommomDialog(mContext, R.style.dialog, "确认删除此条地址！", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (!confirm) {
                                dialog.dismiss();
                            } else if (confirm) {
                                // The address id is read from mList at this position when the user
                                // confirms, not when the dialog opens.
                                deleAddress(position, mList.get(position).getId());
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("确认").setNegativeButton("取消").setTitle("提示").show();
                }
            });
            viewHolder.ivDefaul.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already the default only shows a toast and sends
                    // nothing.
                    if (select == position) {
                        Toasts.show(MineAddressActivity.this, "您选择的地址已经是默认地址了");
                    } else {
                        // Arguments follow defaulAddress's order: the 1 is the isDefault value,
                        // and longitude comes before latitude.
                        defaulAddress(sp.getString("uid", ""), mList.get(position).getId(), mList.get(position).getName(), mList.get(position).getPhone()
                                , mList.get(position).getBigArea(), mList.get(position).getDetailedAddress(), 1, mList.get(position).getLongitude(), mList.get(position).getLatitude());
                    }
                }
            });
            // The label repeats the icon's handling, so either one can be tapped to make this row
            // the default.
            viewHolder.cbAddressDefaul.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (select == position) {
                        Toasts.show(MineAddressActivity.this, "您选择的地址已经是默认地址了");
                    } else {
                        defaulAddress(sp.getString("uid", ""), mList.get(position).getId(), mList.get(position).getName(), mList.get(position).getPhone()
                                , mList.get(position).getBigArea(), mList.get(position).getDetailedAddress(), 1, mList.get(position).getLongitude(), mList.get(position).getLatitude());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of failing.
            return mList != null ? mList.size() : 0;
        }

        /**
         * mList is the same list object the activity passed in as addressList. Resetting select
         * and notifying a full data change rebinds every row, which recomputes the default and
         * gives the click listeners their new positions.
         */
        public void removeItem(int position) {
            mList.remove(position);
            select = -1;
            notifyDataSetChanged();
        }

        public void updata() {
            notifyDataSetChanged();
        }

        /**
         * Holds the six views of an item_address row, bound through ButterKnife; the default label
         * is a plain TextView.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_address_name_phone)
            TextView tvAddressNamePhone;
            @BindView(R.id.tv_address_detail)
            TextView tvAddressDetail;
            @BindView(R.id.iv_defaul)
            ImageView ivDefaul;
            @BindView(R.id.cb_address_defaul)
            TextView cbAddressDefaul;
            @BindView(R.id.tv_address_delete)
            TextView tvAddressDelete;
            @BindView(R.id.tv_address_edit)
            TextView tvAddressEdit;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
