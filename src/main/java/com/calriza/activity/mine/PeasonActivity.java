/*
 * Edits the signed-in user's profile: nickname, phone, avatar and, for users whose "apply" extra
 * is 1, two yes/no choices sent as isWork and isShortTerm. initViews reads the launching intent's
 * extras and prepares the photo target, initData fills the views, and onViewClicked tracks the
 * choices and runs the save. Saving uploads a newly picked avatar first, when there is one, then
 * posts the profile and finishes the screen on success. The avatar comes from the TakePhoto
 * library, whose permission checks and results pass through invoke, onRequestPermissionsResult and
 * onActivityResult.
 */
package com.calriza.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BasePhotoActivity;
import com.base.maxb.base.headImg.CircleImageView;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Contents;
import com.calriza.model.KeyBoard;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the TakePhoto result listener and its permission InvokeListener, so the library calls
 * back into takeSuccess, takeFail, takeCancel and invoke.
 */
public class PeasonActivity extends BasePhotoActivity implements TakePhoto.TakeResultListener,InvokeListener {
    @BindView(R.id.textView_right)
    TextView tvTovMenu;
    @BindView(R.id.layout_right)
    LinearLayout mRightLayout;
    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.civ_peason_img)
    CircleImageView civPeasonImg;
    @BindView(R.id.no)
    RadioButton no;
    @BindView(R.id.yes)
    RadioButton yes;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rl_isv)
    RelativeLayout rlIsv;
    @BindView(R.id.rg_peason)
    RadioGroup rgPeason;
    @BindView(R.id.rl_dispatch)
    RelativeLayout rlDispatch;
    @BindView(R.id.rg_dispatch)
    RadioGroup rgDispatch;
    @BindView(R.id.tv_peason_number)
    EditText tvPeasonNumber;
    @BindView(R.id.et_peason_name)
    EditText etPeasonName;
    /**
     * Created again on each avatar tap; the button listeners close whichever popup is current.
     */
    PopupWindow mPopWindow;
    /**
     * The window attributes dimmed while the picker popup is open; the button handlers reuse this
     * same object to set alpha back to 1.
     */
    WindowManager.LayoutParams params;
    private String nickName ;
    private String phone ;
    private String headImg;
    TakePhoto takePhoto;
    InvokeParam invokeParam;
    Uri uri;
    private File file;
    CropOptions cropOptions;
    int size;
    /**
     * Compressed image from the last successful pick; while null, saving skips the upload and
     * posts the profile only.
     */
    private File upFile;
    private SharedPreferences sp;

    /**
     * Taken from the "apply" extra; only 0 and 1 change how initData sets up the rows.
     */
    private int isApply=0;
    /**
     * 0 or 1 as sent to the server; set from the intent and then from the rb1 and rb2 clicks.
     */
    private int isWork;
    private int isShortTerm;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Runs before setContentView so the lazily built TakePhoto can restore its saved state
        // first.
        getTakePhoto().onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_peason);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        nickName = getIntent().getStringExtra("nickName");
        phone = getIntent().getStringExtra("phone");
        headImg = getIntent().getStringExtra("headImg");
        // Missing extras default to 0, which hides both option rows and presets both flags to 0.
        isApply = getIntent().getIntExtra("apply",0);
        isWork = getIntent().getIntExtra("isWork",0);
        isShortTerm = getIntent().getIntExtra("isShortTerm",0);
        sp = getSharedPreferences("userInfo",MODE_PRIVATE);
        // Must run here because the popup buttons pass the uri and cropOptions that initEvents
        // builds.
        initEvents();
    }

    @Override
    public void initData() {
        mRightLayout.setVisibility(View.VISIBLE);
        tvTovMenu.setVisibility(View.VISIBLE);
        tvTobTitle.setText("我的资料");
        tvTovMenu.setText("保存");
        etPeasonName.setText(nickName);
        etPeasonName.setSelection(etPeasonName.getText().length());
        // With 0 both option rows are hidden; with 1 the radio groups are pre-checked from the
        // stored flags; any other value leaves the rows visible with nothing checked.
        switch (isApply){
            case 0:
                rlIsv.setVisibility(View.GONE);
                rlDispatch.setVisibility(View.GONE);
                break;
            case 1:
                if (isWork==1){
                    rgPeason.check(R.id.rb2);
                }else if (isWork==0){
                    rgPeason.check(R.id.rb1);
                }
                if (isShortTerm==1){
                    rgDispatch.check(R.id.yes);
                }else if (isShortTerm==0){
                    rgDispatch.check(R.id.no);
                }
                break;
        }
        // The same default image is shown while loading and when headImg is null or fails to load.
        Glide.with(PeasonActivity.this)
                .load(headImg)
                .dontAnimate()
                .placeholder(R.mipmap.default_p)
                .error(R.mipmap.default_p)
                .into(civPeasonImg);
        tvPeasonNumber.setText(phone);
        tvPeasonNumber.setSelection(tvPeasonNumber.getText().length());
        etPeasonName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void afterTextChanged(Editable editable) {
                etPeasonName.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                etPeasonName.setTextDirection(View.TEXT_DIRECTION_LTR);
                etPeasonName.setSelection(etPeasonName.getText().length());
            }
        });
        etPeasonName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    etPeasonName.setSelection(etPeasonName.getText().length());
                }
            }
        });
        tvPeasonNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void afterTextChanged(Editable editable) {
                tvPeasonNumber.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                tvPeasonNumber.setTextDirection(View.TEXT_DIRECTION_LTR);
                tvPeasonNumber.setSelection(tvPeasonNumber.getText().length());
            }
        });
        tvPeasonNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    tvPeasonNumber.setSelection(tvPeasonNumber.getText().length());
                }
            }
        });
    }

    @OnClick({R.id.layout_right, R.id.layout_left, R.id.civ_peason_img, R.id.rb1, R.id.rb2,
            R.id.yes, R.id.no,R.id.tv_peason_number,R.id.et_peason_name})
    public void onViewClicked(View view) {
        // Both fields are read again on every bound click, so the save branches always see the
        // current text.
        nickName = etPeasonName.getText().toString().trim();
        phone = tvPeasonNumber.getText().toString().trim();
        switch (view.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.layout_right:
                // With a new avatar the upload runs first and putImg chains into revise; an empty
                // nickname always ends at the toast, even when an avatar has been picked.
                if (upFile!=null && nickName.length()>0){
                    showProgress();
                    List<File> file = new ArrayList<File>();
                    file.add(upFile);
                    List<String> fileName = new ArrayList<String>();
                    fileName.add("file");
                    putImg(file, fileName);
                }else {
                    if (nickName.length()>0){
                        showProgress();
                        revise();
                    }else {
                        Toasts.show(this,"昵称不能为空");
                    }
                }
                break;
            case R.id.rb1:
                // The radio clicks only update the flags; nothing is sent until the save is
                // tapped.
                isWork = 0;
                break;
            case R.id.rb2:
                isWork = 1;
                break;
            case R.id.yes:
                isShortTerm = 1;
                break;
            case R.id.no:
                isShortTerm = 0;
                break;
            case R.id.civ_peason_img:
                KeyBoard.hintKbTwo(this, getWindow());
                showPopwindow();
                break;
            case R.id.tv_peason_number:
                tvPeasonNumber.setSelection(tvPeasonNumber.getText().length());
                break;
            case R.id.et_peason_name:
                etPeasonName.setSelection(etPeasonName.getText().length());
                break;
        }
    }
    private void revise(){
        // Posts the whole profile and closes the screen when the status is true; a false status
        // only hides the progress, with no message.
        OkHttpClientManager.postAsyn(HttpUrl.REVISEUSERDETAIL,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(PeasonActivity.this);
                        dismissProgress();
                    }
                    @Override
                    public void onResponse(ResponsBean response) {
                        dismissProgress();
                        if (response.isStatus()){
                            finish();
                        }
                    }
                }, new OkHttpClientManager.Param("userNickName", nickName),
                new OkHttpClientManager.Param("headImgUrl", headImg==null?"":headImg.replaceAll("http://media.example//","").replace(HttpUrl.BASE,"")),
                new OkHttpClientManager.Param("userId", sp.getString(Contents.UID,"")),
                new OkHttpClientManager.Param("phone",phone),
                new OkHttpClientManager.Param("isWork",String.valueOf(isWork)),
                new OkHttpClientManager.Param("isShortTerm",String.valueOf(isShortTerm)));
    }
    /**
     * The two lists are paired by index; the caller sends one file under the form name "file".
     */
    private void putImg(List< File> file, List<String> fileName) {
        try {
            OkHttpClientManager.postAsyn(HttpUrl.UPLOADFILE,
                    new OkHttpClientManager.ResultCallback<ResponsBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgress();
                            Toasts.clientEx(PeasonActivity.this);
                        }
                        @Override
                        public void onResponse(ResponsBean response) {
                            // On "success" the returned URL replaces headImg so revise posts the
                            // new avatar; the progress shown by the caller stays up until revise's
                            // callback hides it.
                            if (response.getState().equals("success")){
                                headImg = response.getUrl();
                                revise();
                            }else {
                                dismissProgress();
                                Toasts.show(PeasonActivity.this,"头像上传失败");
                            }
                        }
                    }, file, fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void showPopwindow(){
        View v = LayoutInflater.from(this).inflate(R.layout.popwindow_select_pic_activity,null);
        mPopWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopWindow.setContentView(v);
        params = getWindow().getAttributes();
        // Dims the activity to half opacity behind the popup; each button and the dismiss listener
        // set it back to 1.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // A freshly inflated copy of the page layout is used only as the anchor view for showing
        // the popup at the bottom.
        View root = LayoutInflater.from(this).inflate(R.layout.actiivty_peason, null);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        Button photograph;
        photograph = (Button) v.findViewById(R.id.bt_photograph);
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a camera capture that writes to the uri from initEvents, then crops to
                // the square set in cropOptions.
                takePhoto.onPickFromCaptureWithCrop(uri, cropOptions);
                mPopWindow.dismiss();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        Button select = (Button)v.findViewById(R.id.bt_select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto.onPickFromGalleryWithCrop(uri, cropOptions);
                mPopWindow.dismiss();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        Button cancel = (Button)v.findViewById(R.id.bt_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // Also covers closing the popup without a button, for example by touching outside it, so
        // the window does not stay dimmed.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp=getWindow().getAttributes();
                lp.alpha=1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its in-progress state along with the activity's own.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes camera and gallery results to TakePhoto, which turns them into takeSuccess,
        // takeFail or takeCancel calls.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Keeps the compressed copy that the next save uploads.
        upFile = new File(result.getImage().getCompressPath());
        if (file.exists()){
            Glide.with(this).load(file).asBitmap().into(civPeasonImg);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Toast.makeText(this,"设置失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Works out the outcome of the permission request and lets the library resume the call
        // held in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Called through the proxy before each TakePhoto action; a WAIT result means a permission
        // request is pending, so the call is stored for onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }
    public TakePhoto getTakePhoto(){
        if (takePhoto==null){
            // Wrapping the implementation in TakePhotoInvocationHandler sends its calls through
            // invoke for the permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // Compression is switched on again on each call, with a size cap of 512000 handed to the
        // compressor.
        takePhoto.onEnableCompress(new CompressConfig.Builder()
                .setMaxSize(512000).create(),true);
        return takePhoto;
    }
    public void initEvents(){
        // The capture target is named after the current time in milliseconds inside the external
        // cache directory.
        file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png");
        uri = Uri.fromFile(file);
        // The shorter screen side sets a square crop; for example, 1080 by 1920 pixels gives a
        // 1080 by 1080 output.
        size = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        cropOptions=new CropOptions.Builder().setOutputX(size).setOutputY(size).setWithOwnCrop(false).create();
    }
}
