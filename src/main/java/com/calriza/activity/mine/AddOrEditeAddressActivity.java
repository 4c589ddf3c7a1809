/*
 * Lets the user create a new address or change an existing one; the int extra "type" picks the
 * mode (1 add, 2 edit). initViews asks for location and phone-state permissions, reads the mode
 * and opens the "userInfo" preferences. initData then sets the titles, reads the uid and, in edit
 * mode, loads the stored address into the form. The area and coordinates come either from
 * CheckAddressActivity through onActivityResult or from the loaded address. Tapping the right-hand
 * "完成" text validates the form and posts an insert or an update, and the activity closes only when
 * the server reports success.
 */
package com.calriza.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.AddressBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.KeyBoard;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;

public class AddOrEditeAddressActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.textView_right)
    TextView tvTovMenu;
    @BindView(R.id.layout_right)
    LinearLayout mRightLayout;
    @BindView(R.id.ll_set_default)
    LinearLayout llSetDefault;
    @BindView(R.id.cb_set)
    CheckBox cbSet;
    @BindView(R.id.tv_area)
    TextView tvArea;

    /**
     * Reused for every launch of the location picker; it carries no extras, only the target class
     * set at click time.
     */
    private Intent intent;
    private SharedPreferences sp;
    /**
     * Any other value, including 0 when the extra is missing, leaves the title unset and makes the
     * done button do nothing after validation passes.
     */
    private int type; //1:add  2:edit

    /**
     * Sent as the isDefault form field, 1 or 0; starts at 1 and is kept in step with the checkbox
     * by its listener and by the row click.
     */
    private int isDefaul = 1;
    private String strAdress = "";
    private String asName = "";
    private String asPhone = "";
    private String asDetail = "";
    private String asArea = "";
    /**
     * Latitude and longitude kept as Strings exactly as they arrive from the picker or the loaded
     * address; the done button refuses to submit while either is empty or "0.0".
     */
    private String la = "";
    private String lon = "";

    private String addressId = "";
    private String uid = "";

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_detail_address)
    EditText etDetailAddress;
    /**
     * Holds the address loaded in edit mode; until getData succeeds it is a blank bean, and the
     * edit guard reads its isDef to tell whether the stored address was the default.
     */
    private AddressBean address = new AddressBean();
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
    public void initViews() {
        setContentView(R.layout.activity_add_or_edite_address);
            StatusBarUtil.setLightMode(this,false);
        // Runs before any form data is read, so the permission prompt can appear over an empty
        // form; its outcome only produces a toast and never blocks the form.
        showContacts();
        type = getIntent().getIntExtra("type", 0);
        // initData reads the "uid" key from this file, and an absent uid is sent to the server as
        // an empty string.
        sp =  getSharedPreferences("userInfo", MODE_PRIVATE);
        intent = new Intent();
    }

    @Override
    public void initData() {
        mRightLayout.setVisibility(View.VISIBLE);
        tvTovMenu.setVisibility(View.VISIBLE);
        tvTovMenu.setText("完成");
        uid = sp.getString("uid","");

        switch (type) {
            case 1:
                tvTobTitle.setText("新增地址");
                break;
            case 2:
                tvTobTitle.setText("编辑地址");
                // The extra key is spelled "addreesId"; the caller must use that exact key,
                // otherwise addressId is null when getData posts it.
                addressId = getIntent().getStringExtra("addreesId");
                getData(addressId);
                break;
        }
        // Keeps isDefaul matching the box on every state change, including the programmatic
        // changes made by the row click and by getData.
        cbSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isDefaul = 1;
                }else {
                    isDefaul = 0;
                }
            }
        });
    }

    @OnClick({R.id.layout_right, R.id.tv_area, R.id.layout_left, R.id.ll_set_default, R.id.textView_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.tv_area:
                // Hides the keyboard first so it does not stay over the picker; request code 1 is
                // the one onActivityResult matches.
                KeyBoard.hintKbTwo(this, getWindow());
                intent.setClass(AddOrEditeAddressActivity.this, CheckAddressActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_set_default:
                // Toggling the box also fires the listener, so the explicit assignments here
                // repeat what the listener already does.
                if (cbSet.isChecked()){
                    cbSet.setChecked(false);
                    isDefaul = 0;
                }else {
                    cbSet.setChecked(true);
                    isDefaul = 1;
                }
                break;
            case R.id.textView_right:
                asName = etName.getText().toString().trim();
                asPhone = etPhone.getText().toString().trim();
                asArea = tvArea.getText().toString();
                asDetail = etDetailAddress.getText().toString();

                // Checks run in order and only the first failure is toasted; the phone must be
                // exactly 11 characters after trimming, and which characters they are is not
                // checked.
                if (TextUtils.isEmpty(asName)) {
                    Toasts.show(this, "联系人不能为空");
                } else if (asPhone.length() != 11) {
                    Toasts.show(this, "手机号格式不正确");
                } else if (TextUtils.isEmpty(asArea)) {
                    Toasts.show(this, "地址不能为空");
                } else if (TextUtils.isEmpty(la) || "0.0".equals(la) || TextUtils.isEmpty(lon) || "0.0".equals(lon)) {
                    Toasts.show(this, "请重新选择地址");
                } else if (TextUtils.isEmpty(asDetail)) {
                    Toasts.show(this, "门牌号不能为空");
                } else {
                    switch (type) {
                        case 1:
                            addAddress(uid, asName, asPhone, asArea, asDetail, isDefaul, lon, la);
                            break;
                        case 2:
                            // In edit mode a stored default address cannot be made non-default
                            // here: if the loaded bean has isDef 1 and the box is unchecked,
                            // nothing is sent.
                            if (!cbSet.isChecked() && address.getIsDef() == 1) {
                                Toasts.show(this, "当前地址为默认地址不能修改");
                            } else {
                                upDataAddress(uid, addressId, asName, asPhone, asArea, asDetail, isDefaul, lon, la);
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Posts every form field plus addressId to the update endpoint. The activity finishes only on
     * a true status; otherwise it shows the server's message, and transport errors get the generic
     * client toast.
     */
    private void upDataAddress(String uid , String addressId, String name, String phone, String area, String detail, int isDef, String lon, String la) {
        OkHttpClientManager.postAsyn(HttpUrl.UPDATAADDRESS, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(AddOrEditeAddressActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                if (response.isStatus()) {
                    finish();
                }else {
                    Toasts.show(AddOrEditeAddressActivity.this,response.getMessage());
                }
            }
        },new OkHttpClientManager.Param("userId", uid),
                new OkHttpClientManager.Param("addressId", addressId),
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param("phone", phone),
                new OkHttpClientManager.Param("area", area),
                new OkHttpClientManager.Param("detail", detail),
                new OkHttpClientManager.Param("isDefault", isDef + ""),
                new OkHttpClientManager.Param("longitude", lon),
                new OkHttpClientManager.Param("latitude", la));

    }

    /**
     * Works like upDataAddress but without addressId and against the insert endpoint; on any
     * failure the form stays open so the user can retry.
     */
    private void addAddress(String uid, String name, String phone, String area, String detail, int isDef, String lon, String la) {
        OkHttpClientManager.postAsyn(HttpUrl.INSERTADDRESS, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(AddOrEditeAddressActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                if (response.isStatus()) {
                    AddOrEditeAddressActivity.this.finish();
                }else {
                    Toasts.show(AddOrEditeAddressActivity.this,response.getMessage());
                }
            }
        },new OkHttpClientManager.Param("userId", uid),
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param("phone", phone),
                new OkHttpClientManager.Param("area", area),
                new OkHttpClientManager.Param("detail", detail),
                new OkHttpClientManager.Param("isDefault", isDef + ""),
                new OkHttpClientManager.Param("longitude", lon),
                new OkHttpClientManager.Param("latitude", la));

    }

    /**
     * Fetches one address and copies it into the form, coordinates and default flag included, so
     * an unchanged edit passes validation. On a false status the form stays empty and no message
     * appears.
     */
    private void getData(String addressId) {
        OkHttpClientManager.postAsyn(HttpUrl.GETADDRESSDETAIL, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(AddOrEditeAddressActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {

                if (response.isStatus()) {
                    address = response.getAddress();
                    etName.setText(address.getName());
                    etPhone.setText(address.getPhone());
                    tvArea.setText(address.getBigArea());
                    la = address.getLatitude();
                    lon = address.getLongitude();
                    etDetailAddress.setText(address.getDetailedAddress());
                    if (address.getIsDef() ==1){
                        cbSet.setChecked(true);
                    }else {
                        cbSet.setChecked(false);
                    }
                }
            }
        }, new OkHttpClientManager.Param("addressId", addressId)
        ); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with a non-null "area" are taken; backing out of the picker returns
        // no data, so the earlier area and coordinates stay. A missing "la" or "lon" becomes an
        // empty string, which validation then rejects.
        if (requestCode == 1 && data != null && data.getExtras() != null && data.getExtras().getString("area") != null) {
            Log.e("la==:   ", data.getExtras().getString("la", ""));
            Log.e("lon==:   ", data.getExtras().getString("lon", ""));
            Log.e("area==:   ", data.getExtras().getString("area"));
            la = data.getExtras().getString("la", "");
            lon = data.getExtras().getString("lon", "");
            asArea = data.getExtras().getString("area");
            tvArea.setText(asArea);
        }

    }


    // 申请定位权限的常量
    private static final int BAIDU_READ_PHONE_STATE = 100;
    /**
     * Acts only when any of the three permissions is missing, and then requests all three together
     * under code 100.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showContacts() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "没有权限,请手动开启定位权限", Toast.LENGTH_SHORT).show();
            // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义)
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, BAIDU_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 用户权限 申请 的回调方法
        if (requestCode == BAIDU_READ_PHONE_STATE) {
            // Only the first grant result, coarse location, decides whether the failure toast
            // appears.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
            }
        }
    }



}
