/*
 * A merchant certification form. It loads shop categories from the server as checkboxes, at most
 * three of which can be selected. It collects a name, ID number, phone number, front and back ID
 * photos and optional extra card rows, with each image taken by camera or gallery through
 * TakePhoto, then cropped and compressed. showPopwindow records which slot is being filled and
 * takeSuccess routes the result there. On submit, validation passes first, then uploads run as a
 * chain: front, then back, then each extra row, and the form is posted only after every URL has
 * come back.
 */
package com.calriza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BasePhotoActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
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
import com.calriza.activitynew.activity.SharedAgreementActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.CodeBean;
import com.calriza.client.bean.HomeClassBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Contents;
import com.calriza.model.KeyBoard;
import com.calriza.model.Toasts;
import com.calriza.model.view.FlowLayout;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdmissionActivity extends BasePhotoActivity implements TakePhoto.TakeResultListener, InvokeListener {


    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.fl_flowlayout)
    FlowLayout flFlowlayout;
    @BindView(R.id.iv_add_the_other_side)
    ImageView ivAddTheOtherSide;
    @BindView(R.id.iv_the_other_side)
    ImageView ivTheOtherSide;
    @BindView(R.id.rl_the_other_side)
    RelativeLayout rlTheOtherSide;
    @BindView(R.id.tv_add_positive)
    ImageView tvAddPositive;
    @BindView(R.id.iv_positive)
    ImageView ivPositive;
    @BindView(R.id.rl_positive)
    RelativeLayout rlPositive;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_card)
    EditText etCard;
    @BindView(R.id.tv_add_more_card)
    TextView tvAddMoreCard;
    @BindView(R.id.ll_more_card)
    LinearLayout llMoreCard;
    @BindView(R.id.tv_xieyi)
    TextView tvXieyi;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.et_phone)
    EditText etPhone;


    private Intent intent;
    /**
     * Category names in server order; tabIds holds the matching id at the same index.
     */
    private List<String> tabels;//标签店
    /**
     * Ids of the currently checked categories in the order they were checked, never more than
     * three.
     */
    private List<String> tabId;//标签

    private List<String> tabIds;//标签唯一标示
    private LayoutInflater mInflater;
    private SharedPreferences sp; //登录信息

    TakePhoto takePhoto;
    Uri uri;
    /**
     * Scratch file that is overwritten several times: as the capture target before a pick, with
     * the compressed result in takeSuccess, and with each row's image while printData uploads.
     */
    private File file; //本次拍摄文件
    private File file1; //正面
    private File file2; //反面


    InvokeParam invokeParam;
    PopupWindow mPopWindow;
    WindowManager.LayoutParams params;
    CropOptions cropOptions;
    /**
     * Together with tvTarget and ivTarget, set by showPopwindow and read by takeSuccess; only the
     * most recently opened popup's target is remembered.
     */
    private int pickType;
    private TextView tvTarget;
    private ImageView ivTarget;
    /**
     * One CodeBean per extra card row, at the same index as the row; replaced with a new list on
     * each valid submit.
     */
    private List<CodeBean> other;
    Bitmap bitmap;
    /**
     * Shorter screen side, used as both crop output dimensions.
     */
    int size;
    private String path1 = "";
    private String path2 = "";
    private String tabIdAll="";
    private String name="";
    private String idCard="";
    private String phone;
    /**
     * Front and back image URLs, filled by putImg before commit sends them.
     */
    private String idCardImgP="";
    private String idCardImgN="";
    private String path;


    @Override
    public void initViews(Bundle savedInstanceState) {
        // Restores TakePhoto's saved state; getTakePhoto creates the instance on first use.
        getTakePhoto().onCreate(savedInstanceState);
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_admission);
        tabels = new ArrayList<>();
        tabIds = new ArrayList<>();
        tabId = new ArrayList<>();
        other=new ArrayList<>();
        intent = new Intent();
        mInflater = LayoutInflater.from(this);
        // 获得Sharepreferences对象
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        // Builds cropOptions, which every later pick passes to TakePhoto.
        initEvents();
    }

    @Override
    public void initData() {
        tvTobTitle.setText("商家认证");
        getHomeClass();

    }

    @OnClick({R.id.iv_tob_back, R.id.tv_add_more_card, R.id.tv_xieyi, R.id.tv_commit,R.id.rl_positive,R.id.rl_the_other_side})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.tv_add_more_card:
                KeyBoard.hintKbTwo(AdmissionActivity.this, getWindow());
                addMoreCard(view);
                break;
            case R.id.tv_xieyi:
                intent.setClass(this, SharedAgreementActivity.class);
                // Passes 3 as the type, the same value as Config.agreement3.
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.tv_commit:

                // Joins the checked ids with commas and no trailing comma, e.g. [a, b, c] gives
                // "a,b,c"; with nothing checked it stays "".
                tabIdAll = "";
                if (tabId.size()>0){
                    for (int i = 0; i < tabId.size(); i++) {
                        if (tabId.size()-1 == i){
                            tabIdAll +=tabId.get(i);
                        }else {
                            tabIdAll +=tabId.get(i)+",";
                        }
                    }
                }

                name = etName.getText().toString().trim();
                idCard = etCard.getText().toString().trim();
                phone = etPhone.getText().toString().trim();

                // Checks run in order and only the first failure is shown. The phone number must
                // be exactly 11 characters after trimming, so a 10-digit entry fails; the ID
                // number is checked only for being empty.
                if (tabId.size() == 0){
                    Toasts.show(this,"请先选择店铺分类");
                }else if (name.equals("")){
                    Toasts.show(this,"请输入您的姓名");
                }else if (idCard.equals("")){
                    Toasts.show(this,"请输入您的身份证号");
                }else if (phone.equals("")||phone.length()!=11){
                    Toasts.show(this,"手机号有误");
                } else if (file1 ==null){
                    Toasts.show(this,"请选择身份证正面照");
                } else if (file2 ==null){
                    Toasts.show(this,"请选择身份证反面照");
                } else {
                    // A new list, so a second submit neither keeps extra card entries from an earlier
                    // attempt nor has that attempt's late answers written into this one.
                    other = new ArrayList<>();
                    // Runs commits later on the handler's thread, which starts the upload chain
                    // with the front photo.
                    handler.post(commits); //证件正面
                }
                break;
            case R.id.rl_positive:
                KeyBoard.hintKbTwo(AdmissionActivity.this,getWindow());
                // takeSuccess writes the text view only for type 1, so the view passed here for
                // types 2 and 3 is left unchanged.
                showPopwindow(2,ivPositive,tvAddMoreCard);
                break;
            case R.id.rl_the_other_side:
                KeyBoard.hintKbTwo(AdmissionActivity.this,getWindow());
                showPopwindow(3,ivTheOtherSide,tvAddMoreCard);
                break;
        }
    }

    /**
     * Appends one extra card row. Tapping its image opens the picker as type 1 aimed at that row's
     * ImageView and tv_url TextView; the compressed path ends up in tv_url, where printData reads
     * it back.
     */
    private void addMoreCard(View view) {
        View views = View.inflate(this, R.layout.item_admission, null);
        ImageView ivImg = (ImageView) views.findViewById(R.id.iv_img);
        TextView tvUrl = (TextView) views.findViewById(R.id.tv_url);
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoard.hintKbTwo(AdmissionActivity.this,getWindow());
                showPopwindow(1,ivImg,tvUrl);
            }
        });
        llMoreCard.addView(views);
    }

    //获取标签
    private void getHomeClass() {
        OkHttpClientManager.postAsyn(HttpUrl.HOMECLASS, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(AdmissionActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                // On a true status, names and ids are appended in parallel so that index i matches
                // in both lists. A false status shows nothing.
                if(response.isStatus()){
                    List<HomeClassBean> homeClassBeans = response.getBigClassesList();
                    for (int i = 0; i < homeClassBeans.size(); i++) {
                        tabels.add(homeClassBeans.get(i).getName());
                        tabIds.add(homeClassBeans.get(i).getId());
                    }
                    addTabel(tabels);
                }
            }
        });
    }

    private void addTabel(List<String> tabels) {
        for (int i = 0; i < tabels.size(); i++) {
            // Inflated against the flow layout to take its layout params, but not attached until
            // addView.
            final CheckBox tv = (CheckBox) mInflater.inflate(R.layout.layout_label_chekbox, flFlowlayout, false);
            tv.setText(tabels.get(i));
            flFlowlayout.addView(tv);
            // The captured index links this checkbox to its id in tabIds.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click listener runs after the box has toggled, so isChecked is the new
                    // state. With three ids already held, a fourth tap is undone: the box is
                    // unchecked again and a toast is shown.
                    if (tv.isChecked()){
                        if (tabId.size()>=3){
                            tv.setChecked(false);
                            Toasts.show(AdmissionActivity.this,"最多只能选择三项");
                        } else {
                            tabId.add(tabIds.get(finalI));
                        }
                    } else {
                        // Removes the first equal id; one id is added per check, so unchecking
                        // removes exactly that entry.
                        tabId.remove(tabIds.get(finalI));
                    }
                }
            });
        }
    }

    /**
     * @param type 图片对应位置：1 其他证件，2 身份证正面，3 身份证反面
     * */
    private void showPopwindow(final int type,ImageView ivImg, TextView tvUrl) {
        // Stored so takeSuccess knows where the chosen image belongs.
        pickType=type;
        tvTarget=tvUrl;
        ivTarget=ivImg;
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_select_pic_activity, null);
        // 设置显示大小
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        params = getWindow().getAttributes();
        // Dims the activity window while the popup is open; every button and the dismiss listener
        // reset alpha to 1.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        View root = LayoutInflater.from(this).inflate(R.layout.actiivty_peason, null);

        //如果想要点击PopupWindow外面的时候自动消失的话，需要下面这一句，还要设置为true;

        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

        Button photograph = (Button) view.findViewById(R.id.bt_photograph);
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type){
                    case 1:
                        // Each type gives a name of the current milliseconds followed by the type
                        // digit and ".png", e.g. type 2 ends in "2.png", inside the external cache
                        // dir. This is the output location handed to TakePhoto.
                        file=new File(getExternalCacheDir(), System.currentTimeMillis()+"1.png");
                        break;
                    case 2:
                        file=new File(getExternalCacheDir(), System.currentTimeMillis()+"2.png");
                        break;
                    case 3:
                        file=new File(getExternalCacheDir(), System.currentTimeMillis()+"3.png");
                        break;
                }
                uri=Uri.fromFile(file);
                // Opens the camera, then crops to cropOptions; the result comes back through
                // onActivityResult into takeSuccess, takeFail or takeCancel.
                takePhoto.onPickFromCaptureWithCrop(uri, cropOptions);
                mPopWindow.dismiss();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        Button select = (Button) view.findViewById(R.id.bt_select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type){
                    case 1:
                        file=new File(getExternalCacheDir(), System.currentTimeMillis()+"1.png");
                        break;
                    case 2:
                        file=new File(getExternalCacheDir(), System.currentTimeMillis()+"2.png");
                        break;
                    case 3:
                        file=new File(getExternalCacheDir(), System.currentTimeMillis()+"3.png");
                        break;
                }
                uri=Uri.fromFile(file);
                // Same flow as the camera button, but picks from the gallery before cropping.
                takePhoto.onPickFromGalleryWithCrop(uri, cropOptions);
            mPopWindow.dismiss();
            params.alpha = 1f;
            getWindow().setAttributes(params);
            }
        });



        Button cancel = (Button) view.findViewById(R.id.bt_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        //添加pop窗口关闭事件
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto keep its state for a pick that is still in progress if the activity is
        // recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so TakePhoto can handle its own requests and report through the listener
        // methods below.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        file=null;
        // Uses the compressed copy, which is limited by the 500 KB setting in getTakePhoto.
        file = new File(result.getImage().getCompressPath());
        // The preview is skipped if the file is missing, but the slot is still recorded below.
        if (file.exists()) {
            //和ImageView相关联
           Glide.with(this).load(result.getImage().getCompressPath()).into(ivTarget);
        }
        switch (pickType){  //通过type判断图片显示位置
            case 1:
                // Only the path is kept for an extra row; printData rebuilds a File from this text
                // when uploading.
                tvTarget.setText(result.getImage().getCompressPath());
                break;
            case 2:
                // Hides the "add" icon, and from here file1 is non-null, which lets the submit
                // check pass.
                tvAddPositive.setVisibility(View.GONE);
                file1 = file;
                break;
            case 3:
                ivAddTheOtherSide.setVisibility(View.GONE);
                file2 = file;
                break;
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // The slot keeps whatever image it had before.
        Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void takeCancel() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes the TakePhoto call saved in invokeParam by invoke once the user answers the
        // permission prompt.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }


    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission request is pending, so the call is kept for
        // onRequestPermissionsResult.
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto(){
        if (takePhoto==null){
            // Wrapped by TakePhotoInvocationHandler so that pick calls go through invoke for
            // permission checks.
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // Compression is set again on every call; 500 * 1024 gives a limit of 512000 bytes.
        takePhoto.onEnableCompress(new CompressConfig.Builder()
                .setMaxSize(500 * 1024)
                .create(),true);
        return takePhoto;
    }

    public void initEvents() {
        // E.g. a 1080x1920 screen gives 1080, so crops come out at 1080x1080.
        size = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        cropOptions = new CropOptions.Builder()
                .setOutputX(size)
                .setOutputY(size)
                .setWithOwnCrop(false)
                .create();
    }

    /**
     * Uploads every extra card image. Each result is stored at its row index with the number typed
     * in that row; the form is submitted once every row has its result, unless a later submit has
     * replaced the list meanwhile.
     */
    private void printData() {
        // Captures the list as it is now, so answers from this run always write into it even if a
        // later submit replaces the field.
        final List<CodeBean> rows = other;

        for (int i = 0; i < llMoreCard.getChildCount(); i++) {
            final View childAt = llMoreCard.getChildAt(i);
            childAt.findViewById(R.id.et_card_name);
            final EditText etCardCode = childAt.findViewById(R.id.et_card_code);
            TextView tvUrl = childAt.findViewById(R.id.tv_url);
            // Each row's image path is read from its tv_url text.
            file=new File(tvUrl.getText().toString().trim());

            final int finalI = i;
            // Adds a null placeholder per row before any answer can arrive, so set(finalI) has a
            // slot and a remaining null means that row is still pending.
            other.add(null);
            try {
                OkHttpClientManager.postAsyn(HttpUrl.UPLOADFILE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(AdmissionActivity.this);
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        if(response.getState().equals("success")){
                            CodeBean codeBean = new CodeBean();
                            codeBean.setUrl(response.getUrl());
                            // The card number is read when the answer arrives, not when the upload
                            // starts.
                            codeBean.setNumber(etCardCode.getText().toString().trim());
                            rows.set(finalI,codeBean);
                            // Commits once, when the last row is filled, and only if no newer
                            // submit has replaced the list. E.g. with three rows answering in the
                            // order 2, 0, 1, the commit happens on row 1's answer. A failed row
                            // stays null, so nothing is committed.
                            if (rows == other && !rows.contains(null)){
                                commit();
                            }
                        }
                    }
                },file,"file");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private void commit() {
        // Sends the form fields together with the extra rows serialised by Gson; userId comes from
        // the stored login info, defaulting to "".
        OkHttpClientManager.postAsyn(HttpUrl.SHOPAUTHEN,  new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(AdmissionActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                // On success, shows the server message and opens MainActivity; on a false status
                // nothing is shown.
                if(response.isStatus()){
                    Toasts.show(AdmissionActivity.this,response.getMessage());
                   openActivity(MainActivity.class);
                }
            }
        },new OkHttpClientManager.Param("userName",name),
                new OkHttpClientManager.Param("idCard",idCard),
                new OkHttpClientManager.Param("phone",phone),
                new OkHttpClientManager.Param("idCardImgP",idCardImgP),
                new OkHttpClientManager.Param("idCardImgN",idCardImgN),
                new OkHttpClientManager.Param("userId",sp.getString(Contents.UID,"")),
                new OkHttpClientManager.Param("bigClassIds",tabIdAll),
                new OkHttpClientManager.Param("imgJson",new Gson().toJson(other)));
    }


    private Runnable commits=new Runnable() {
        @Override
        public void run() {

            // Step 1 always starts with the front photo.
            putImg(1,file1);
        }
    };

    /**
     * Step 1 stores the front URL and uploads the back, step 2 stores the back URL and
     * moves on. An error (shown as a client error) or a non-"success" state stops the chain and
     * nothing is submitted.
     */
    private void putImg(final int step, File img){

        try {
            // Sends the image as the multipart field "file".
            OkHttpClientManager.postAsyn(HttpUrl.UPLOADFILE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    Toasts.clientEx(AdmissionActivity.this);
                }

                @Override
                public void onResponse(ResponsBean response) {

                    if(response.getState().equals("success")){
                        switch (step){
                            case 1:
                                idCardImgP=response.getUrl();
                                putImg(2,file2);
                                break;
                            case 2:
                                idCardImgN=response.getUrl();
                                // Extra rows are uploaded first when any exist, and printData
                                // commits once they are all done; otherwise the form is posted
                                // directly.
                                if (llMoreCard.getChildCount()>0){
                                    printData();
                                } else {
                                    commit();
                                }

                                break;
                        }
                    }
                }
            },img,"file");
        } catch (IOException e) {
            // Only logged, so the chain stops without telling the user.
            e.printStackTrace();
        }
    }


    /**
     * Created with the activity, so posted runnables run on the thread that built it.
     */
    private Handler handler=new Handler();

}
