/*
 * Collects a person's verification details and submits them to the server. These are name, sex,
 * birthday, height, ID number, phone, work and term flags, up to three service tags, both sides of
 * an ID card and optional extra certificate rows. Sex and height come from list popups, the
 * birthday from a date picker, and photos from a camera-or-gallery popup backed by the TakePhoto
 * library, whose results takeSuccess routes by the type recorded when the popup opened. Submitting
 * validates the form, then chains asynchronous calls: front upload, back upload, all
 * certificate-row uploads in parallel, then commit. The stages pass their results through shared
 * fields.
 */
package com.calriza.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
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
import com.lvfq.pickerview.TimePickerView;
import com.calriza.R;
import com.calriza.activity.MainActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.PeasonAuthBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.client.bean.ServicePersonneBean;
import com.calriza.model.Contents;
import com.calriza.model.KeyBoard;
import com.calriza.model.Toasts;
import com.calriza.model.UtilTime;
import com.calriza.model.view.FlowLayout;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The TakePhoto interfaces wire the activity into the library: capture and crop outcomes return
 * through takeSuccess, takeFail and takeCancel. invoke is the permission check the proxy built in
 * getTakePhoto consults before each library action.
 */
public class MineAuthenticationActivity extends BasePhotoActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private CheckAdapter checkAdapter;
    private List<String> sexList;
    /**
     * Picker type and the format string passed to UtilTime; both are set each time the birthday
     * field is tapped.
     */
    private TimePickerView.Type types = null;
    private List<PeasonAuthBean> other;
    private String format;
    PopupWindow mPopWindow;
    WindowManager.LayoutParams params;
    private List<String> heightList;

    private List<String> tabels;
    private List<String> tabIds;
    private List<String> tabId;
    private String tabIdAll;
    private LayoutInflater mInflater;
    /**
     * Smaller of the screen's width and height in pixels, set by initEvents; used as the output
     * width and height of the square crop for certificate-row photos.
     */
    int size;
    CropOptions cropOptions;
    Bitmap bitmap;
    /**
     * currentImg, tvGone and type1 together name the target of the next photo result; they are
     * overwritten every time the photo popup opens, so a result always lands on the most recently
     * opened target.
     */
    private ImageView currentImg;
    /**
     * file1 is the front and file2 the back ID photo; each stays null until takeSuccess stores a
     * picture for it, and submit refuses to start while either is null.
     */
    private File file2;
    private File file1;
    /**
     * Scratch file shared by the photo popup, takeSuccess and printData; its value only matters
     * right after whichever of them last assigned it.
     */
    private File file;
    Uri uri;
    /**
     * Server URLs of the uploaded front and back images, filled in by putImg steps 1 and 2 and
     * sent by commit.
     */
    private String idCardImgP, idCardImgN;
    TakePhoto takePhoto;
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_sex)
    EditText etSex;
    @BindView(R.id.et_birthday)
    EditText etBirthday;
    @BindView(R.id.et_height)
    EditText etHeight;
    @BindView(R.id.et_card)
    EditText etCard;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rg1)
    RadioGroup rg1;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.rb3)
    RadioButton rb3;
    @BindView(R.id.rb4)
    RadioButton rb4;
    @BindView(R.id.rg2)
    RadioGroup rg2;
    @BindView(R.id.fl_flowlayout)
    FlowLayout flFlowlayout;
    @BindView(R.id.iv_positive)
    ImageView ivPositive;
    @BindView(R.id.rl_positive)
    RelativeLayout rlPositive;
    @BindView(R.id.iv_the_other_side)
    ImageView ivTheOtherSide;
    @BindView(R.id.rl_the_other_side)
    RelativeLayout rlTheOtherSide;
    @BindView(R.id.iv_add_the_other_side)
    ImageView ivAddTheOtherSide;
    @BindView(R.id.tv_add_more_card)
    TextView tvAddMoreCard;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.tv_tob_menu)
    TextView tvTobMenu;
    @BindView(R.id.tv_add_positive)
    ImageView tvAddPositive;
    @BindView(R.id.ll_more_card)
    LinearLayout llMoreCard;
    @BindView(R.id.cb_is)
    CheckBox cbIs;

    /**
     * -1 means no photo popup has been opened yet, and takeSuccess then matches no branch; 1 is a
     * certificate row, 2 the front and 3 the back of the ID card.
     */
    private int type1 = -1;
    /**
     * isStudent, isLizhi and isDq are sent to the server as the strings "0" or "1" (isWork and
     * isShortTerm for the latter two).
     */
    private String isStudent = "0";
    private String sex;
    private String height;
    private String card;
    private String phoneNumber;
    private String isLizhi = "0";
    private String isDq = "1";
    private SharedPreferences sp;
    private String name;
    private String dates;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Restores the library state saved in onSaveInstanceState, so a capture started before the
        // activity was recreated can still report back.
        getTakePhoto().onCreate(savedInstanceState);//创建activity时 判断有无拍照
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_mine_authen_tication);
        sexList = new ArrayList<>();
        heightList = new ArrayList<>();
        other = new ArrayList<>();
        tabels = new ArrayList<>();
        tabIds = new ArrayList<>();
        tabId = new ArrayList<>();
        mInflater = LayoutInflater.from(this);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Computes size and the default crop options before any photo popup can be opened.
        initEvents();
    }

    @Override
    public void initData() {
        tvTobTitle.setText("个人认证");
        tvTobMenu.setText("提交");
        // Pre-checking rb1 and rb3 matches the initial isLizhi "0" and isDq "1", so the shown
        // choice and the submitted values agree until the user taps.
        rg1.check(R.id.rb1);
        rg2.check(R.id.rb3);
        // Starts the asynchronous load of service tags; the checkboxes appear only when the
        // response arrives.
        getHomeClass();
    }

    @OnClick({R.id.iv_tob_back, R.id.et_birthday, R.id.et_height, R.id.et_sex, R.id.rl_positive, R.id.rl_the_other_side, R.id.tv_add_more_card, R.id.tv_tob_menu, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                KeyBoard.hintKbTwo(this, getWindow());
                finish();
                break;

            case R.id.et_birthday:
                KeyBoard.hintKbTwo(this, getWindow());
                types = TimePickerView.Type.YEAR_MONTH_DAY;
                format = "yyyy-MM-dd";
                UtilTime.alertTimerPicker(this, types, format, new UtilTime.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        etBirthday.setText(date);
                    }
                });
                break;

            case R.id.et_height:
                heightList.clear();
                // Builds 100 entries, from a = 0 giving "149cm" to a = 99 giving "248cm"; the list
                // is cleared first so reopening does not double it.
                for (int a = 0; a < 100; a++) {
                    heightList.add((149 + a) + "cm");
                }
                // Type 2 opens the list popup 500 px tall, and a tapped entry is written to height
                // and etHeight.
                showPopwindow(2, heightList);
                break;

            case R.id.et_sex:
                // Type 1 opens a wrap-content popup, and a tapped entry sets the sex field, which
                // is the only place sex is ever assigned.
                sexList.clear();
                sexList.add("男");
                sexList.add("女");
                showPopwindow(1, sexList);
                break;

            // Taps on the radio buttons set the flags directly; the groups themselves have no
            // change listener, so only taps change them.
            case R.id.rb1:
                isLizhi = "0";
                break;
            case R.id.rb2:
                isLizhi = "1";
                break;
            case R.id.rb3:
                isDq = "1";
                break;
            case R.id.rb4:
                isDq = "0";
                break;

            case R.id.rl_positive://身份证正面
                KeyBoard.hintKbTwo(this, getWindow());
                // Photo popup type 2 is the front and 3 the back; tvAddMoreCard is passed only to
                // fill the parameter, since just type 1 writes text into tvUrl.
                showPopwindow(2, ivPositive, tvAddMoreCard);
                break;

            case R.id.rl_the_other_side://反面
                KeyBoard.hintKbTwo(this, getWindow());
                showPopwindow(3, ivTheOtherSide, tvAddMoreCard);
                break;

            case R.id.tv_add_more_card:
                KeyBoard.hintKbTwo(this, getWindow());
                addMoreCard(view);
                break;

            case R.id.tv_tob_menu://提交
                KeyBoard.hintKbTwo(this, getWindow());
                //判断是否是学生
                if (cbIs.isChecked()) {
                    isStudent = "1";
                } else {
                    isStudent = "0";
                }
                //拼接选中的服务标签
                tabIdAll = "";
                // Joins the selected tag ids with commas and no trailing comma, e.g. ids 4 and 7
                // give "4,7"; with nothing selected the result stays "".
                if (tabId.size() > 0) {
                    for (int i = 0; i < tabId.size(); i++) {
                        if ((tabId.size() - 1) == i) {
                            tabIdAll += tabId.get(i);
                        } else {
                            tabIdAll += tabId.get(i) + ",";
                        }
                    }
                }
                // All text fields are re-read here, so height submitted is whatever etHeight
                // holds, even though the list popup also set the field.
                name = etName.getText().toString().trim();
                dates = etBirthday.getText().toString().trim();
                height = etHeight.getText().toString().trim();
                card = etCard.getText().toString().trim();//身份证号码
                phoneNumber = etPhone.getText().toString().trim();
                // Checks run in a fixed order and only the first missing value is reported, e.g.
                // an empty name hides a missing phone until the name is filled.
                if (name.equals("")) {
                    Toasts.show(this, "姓名不能为空");
                } else if (sex == null || sex.equals("")) {
                    Toasts.show(this, "请先选择您的性别");
                } else if (dates.equals("")) {
                    Toasts.show(this, "请先选择您的出生日期");
                } else if (height.equals("")) {
                    Toasts.show(this, "请先选择您的身高");
                } else if (card.equals("")) {
                    Toasts.show(this, "请先输入您的身份证号码");
                } else if (phoneNumber.equals("")) {
                    Toasts.show(this, "请先输入您的联系电话");
                } else {
                    if (file1 == null) {
                        Toasts.show(this, "请选择身份证正面照");
                    } else if (file2 == null) {
                        Toasts.show(this, "请选择身份证反面照");
                    } else {
                        // A new list, so a repeated submit neither sends certificates from an earlier
                        // attempt nor has that attempt's late answers written into this one.
                        other = new ArrayList<>();
                        // The upload chain begins from the posted Runnable after this click
                        // handler returns; each stage starts the next from its own response.
                        handler.post(commits);
                    }
                }

                break;
        }
    }

    private void addMoreCard(View view) {
        // Each certificate row has name and code inputs plus a text view that holds the local path
        // of its picked photo; rows are only ever added, never removed.
        View views = View.inflate(this, R.layout.item_admission, null);
        ImageView ivImg = (ImageView) views.findViewById(R.id.iv_img);
        TextView tvUrl = (TextView) views.findViewById(R.id.tv_url);
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoard.hintKbTwo(MineAuthenticationActivity.this, getWindow());
                // Type 1 gives a square crop, and takeSuccess writes the resulting path into this
                // row's tvUrl, which is where printData later finds the file.
                showPopwindow(1, ivImg, tvUrl);
            }
        });
        llMoreCard.addView(views);
    }

    /**
     * List chooser for sex (type 1) or height (type 2); any other type leaves mPopWindow as
     * whatever popup was created last.
     */
    private void showPopwindow(int type, List<String> list) {
        KeyBoard.hintKbTwo(this, getWindow());
        View view = LayoutInflater.from(this).inflate(R.layout.pop_item_mine_authen, null);
        switch (type) {
            case 1://性别
                mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                break;
            case 2://身高
                mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 500, true);
                break;
        }

        mPopWindow.setContentView(view);
        // Dims the activity window to 70% opacity while the popup is shown; the dismiss listener
        // below and the adapter's click both restore it to 1.
        params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_mine_authen_tication, null);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        RecyclerView rcyPop = (RecyclerView) view.findViewById(R.id.rcy_pop);
        rcyPop.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is made per opening so the tapped row is written to the field chosen by
        // this type.
        checkAdapter = new CheckAdapter(type, getContext(), list);
        rcyPop.setItemAnimator(new DefaultItemAnimator());
        rcyPop.setAdapter(checkAdapter);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private TextView tvGone;

    /**
     * 弹窗选择图片
     */
    private void showPopwindow(final int type, ImageView ivImg, TextView tvUrl) {
        // Records where the result should go before the user picks a source, because the library
        // reports back later through takeSuccess with no reference to this popup.
        type1 = type;
        tvGone = tvUrl;
        currentImg = ivImg;
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_select_pic_activity, null);
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        View root = LayoutInflater.from(this).inflate(R.layout.actiivty_peason, null);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        Button photograph = (Button) view.findViewById(R.id.bt_photograph);//拍照
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Certificate rows (1) get a square crop of size pixels with the library's own
                // crop off; the ID card sides (2 and 3) get a 16:9 crop with it on.
                switch (type) {
                    case 1:
                        cropOptions = new CropOptions.Builder()//裁剪1
                                .setOutputX(size).setOutputY(size).setWithOwnCrop(false).create();
                        // Naming by current milliseconds plus the type digit gives each pick a new
                        // file in the external cache directory, e.g. a back-side photo ends in
                        // "3.png".
                        file = new File(getExternalCacheDir(), System.currentTimeMillis() + "1.png");
                        break;
                    case 2:
                        file = new File(getExternalCacheDir(), System.currentTimeMillis() + "2.png");
                        cropOptions = new CropOptions.Builder()//裁剪2
                                .setAspectX(16).setAspectY(9).setWithOwnCrop(true).create();
                        break;
                    case 3:
                        file = new File(getExternalCacheDir(), System.currentTimeMillis() + "3.png");
                        cropOptions = new CropOptions.Builder()//裁剪3
                                .setAspectX(16).setAspectY(9).setWithOwnCrop(true).create();
                        break;

                }
                uri = Uri.fromFile(file);
                // Launches the camera; the cropped, compressed result comes back through
                // onActivityResult to takeSuccess or takeFail.
                takePhoto.onPickFromCaptureWithCrop(uri, cropOptions);//设置图片的uri 和裁剪设置
                mPopWindow.dismiss();
                //恢复原来的设定
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        Button select = (Button) view.findViewById(R.id.bt_select);//相册选择
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    case 1:
                        cropOptions = new CropOptions.Builder()//裁剪1
                                .setOutputX(size).setOutputY(size).setWithOwnCrop(false).create();
                        file = new File(getExternalCacheDir(), System.currentTimeMillis() + "1.png");
                        break;
                    case 2:
                        file = new File(getExternalCacheDir(), System.currentTimeMillis() + "2.png");
                        cropOptions = new CropOptions.Builder()//裁剪2
                                .setAspectX(16).setAspectY(9).setWithOwnCrop(true).create();
                        break;
                    case 3:
                        file = new File(getExternalCacheDir(), System.currentTimeMillis() + "3.png");
                        cropOptions = new CropOptions.Builder()//裁剪3
                                .setAspectX(16).setAspectY(9).setWithOwnCrop(true).create();
                        break;

                }
                uri = Uri.fromFile(file);
                // Same target file and crop rules as the camera button, but the source image is
                // chosen from the gallery.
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
        // Covers dismissal by other means than the buttons, such as a tap outside, so the window
        // never stays dimmed.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /*
     * 裁剪回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Passing the result to TakePhoto first lets it recognise its own request codes and finish
        // the crop before the base class sees them.
        getTakePhoto().onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the library's pending-capture state so initViews can restore it after recreation.
        getTakePhoto().onSaveInstanceState(outState);//3.1获取设置存储状态
        super.onSaveInstanceState(outState);
    }

    //3.3 实现 暴露 api  5.成功 失败 或 取消 的监听
    @Override
    public void takeSuccess(TResult result) {
        // The compressed output path is taken as the photo, so the file kept for upload is the one
        // shrunk by the settings in getTakePhoto.
        file = new File(result.getImage().getCompressPath());//转化文件 获取设置的路径
        //设置图片到imageView
        if (file.exists()) {
            // The preview is loaded only when the file exists, but the switch below still records
            // the file or path either way.
            Glide.with(this).load(result.getImage().getCompressPath()).into(currentImg);
        }
        // Routes the result by the type stored when the popup opened: a row's path goes into its
        // hidden text view, while front and back become file1 and file2 and hide their add icons.
        switch (type1) {
            case 1:
                tvGone.setText(result.getImage().getCompressPath());
                break;
            case 2:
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
        Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {

    }

    /**
     * 请求权限的回调
     * 3.1遵守获取设置接口
     *
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Lets the library turn the grant results into a permission type and, using the
        // invokeParam saved in invoke, resume or abandon the action that was waiting.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 3.2 实现 暴露 invoke(InvokeParam invokeParam)接口
     */
    InvokeParam invokeParam;//声明变量

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is in progress; storing invokeParam lets
        // onRequestPermissionsResult resume that same call once the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 上传身份证正反面照片
     */
    private void putImg(final int step, File file) {
        // Step 1 uploads the front and on success recurses with step 2 for file2; step 2 then
        // moves on to the certificate rows or straight to commit.
        try {
            OkHttpClientManager.postAsyn(HttpUrl.UPLOADFILE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    Toasts.clientEx(MineAuthenticationActivity.this);
                }

                @Override
                public void onResponse(ResponsBean response) {
                    // A state other than "success" shows the server message and ends the chain, so
                    // nothing after this step runs until the user submits again.
                    if (response.getState().equals("success")) {
                        switch (step) {
                            case 1:
                                idCardImgP = response.getUrl();
                                putImg(2, file2);
                                break;
                            case 2:
                                idCardImgN = response.getUrl();
                                if (llMoreCard.getChildCount() > 0) {
                                    // A fresh list detaches any printData run from an earlier
                                    // submit, so its late responses fail the identity check there
                                    // and cannot trigger commit.
                                    other = new ArrayList<>();
                                    printData();
                                } else {
                                    commit();
                                }
                                break;
                        }
                    } else {
                        Toasts.show(MineAuthenticationActivity.this, response.getMessage());
                    }
                }
            }, file, "file");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one upload per certificate row, all at once. Each successful response sets its
     * bean at the row's index of this run's list, and commit() is sent once every row has its
     * bean, unless a later submit has replaced the list meanwhile.
     */
    private void printData() {
        // Keeps this run's list; later submits replace the field, and the callbacks compare
        // against it to know whether they are still current.
        final List<PeasonAuthBean> rows = other;
        for (int i = 0; i < llMoreCard.getChildCount(); i++) {
            View childAt = llMoreCard.getChildAt(i);
            final EditText etCardName = (EditText) childAt.findViewById(R.id.et_card_name);
            final EditText etCardCode = (EditText) childAt.findViewById(R.id.et_card_code);
            final TextView tvUrl = (TextView) childAt.findViewById(R.id.tv_url);
            // The path comes from the row's tvUrl as written by takeSuccess; the shared file field
            // is reassigned per row, and each upload receives the value passed at that iteration.
            file = new File(tvUrl.getText().toString().trim());
            try {
                final int finalI = i;
                // A null placeholder per row lets each callback set its own index in any order,
                // and contains(null) shows which uploads are still pending.
                other.add(null);
                OkHttpClientManager.postAsyn(HttpUrl.UPLOADFILE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(MineAuthenticationActivity.this);
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        if (response.getState().equals("success")) {
                            PeasonAuthBean codeBean = new PeasonAuthBean();
                            codeBean.setCertificateImg(response.getUrl());
                            codeBean.setCertificateNumber(etCardCode.getText().toString().trim());
                            codeBean.setCertificateName(etCardName.getText().toString().trim());
                            rows.set(finalI, codeBean);
                            // Commits only from the last response to arrive, e.g. with three rows
                            // answering in order 2, 0, 1, only the callback for row 1 finds no
                            // nulls left; a failed upload leaves its null, so commit never runs.
                            if (rows == other && !rows.contains(null)) {
                                commit();
                            }
                        } else {
                            Toasts.show(MineAuthenticationActivity.this, response.getMessage());
                        }
                    }
                }, file, "file");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 提交数据
     */
    private void commit() {
        // Sends the collected fields together with the uploaded image URLs; imgJson is the Gson
        // form of other, which is "[]" when there are no certificate rows, and userId is read from
        // the userInfo preferences, defaulting to "".
        OkHttpClientManager.postAsyn(HttpUrl.PEASONAUTHEN, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(MineAuthenticationActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                // Success here is judged by isStatus, unlike the upload responses, which compare
                // getState to "success"; on success the main screen is opened.
                if (response.isStatus()) {
                    Toasts.show(MineAuthenticationActivity.this, response.getMessage());
                    openActivity(MainActivity.class);
                } else {
                    Toasts.show(MineAuthenticationActivity.this, response.getMessage());
                }
            }
        }, new OkHttpClientManager.Param("userName", name),
                new OkHttpClientManager.Param("sex", sex),
                new OkHttpClientManager.Param("idCard", card),//身份证号码
                new OkHttpClientManager.Param("birthday", dates),
                new OkHttpClientManager.Param("height", height),
                new OkHttpClientManager.Param("phone", phoneNumber),
                new OkHttpClientManager.Param("isStudent", isStudent),
                new OkHttpClientManager.Param("idCardImgP", idCardImgP),
                new OkHttpClientManager.Param("idCardImgN", idCardImgN),
                new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")),
                new OkHttpClientManager.Param("imgJson", new Gson().toJson(other)),
                new OkHttpClientManager.Param("isShortTerm", isDq),
                new OkHttpClientManager.Param("isWork", isLizhi),
                new OkHttpClientManager.Param("servicepersonnelId", tabIdAll)
        );
    }

    /**
     * Created as a field, so it posts to the looper of the thread that constructed the activity.
     */
    private Handler handler = new Handler();
    private Runnable commits = new Runnable() {
        @Override
        public void run() {
            // Entry point of the upload chain.
            putImg(1, file1);
        }
    };

    private void getHomeClass() {
        // Loads the service tags once per initData call; each response appends to tabels and
        // tabIds without clearing them.
        OkHttpClientManager.postAsyn(HttpUrl.GETSERVICEPEASONAL, new OkHttpClientManager.ResultCallback<ServicePersonneBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(MineAuthenticationActivity.this);
            }

            @Override
            public void onResponse(ServicePersonneBean response) {
                if (response.isStatus()) {
                    // Names and ids are appended in the same order, so index i in tabels and
                    // tabIds refers to the same service, and addTabel relies on that pairing.
                    for (int a = 0; a < response.getServicePersonnels().size(); a++) {
                        tabels.add(response.getServicePersonnels().get(a).getName());
                        tabIds.add(response.getServicePersonnels().get(a).getId());
                    }
                    addTabel(tabels);
                }
            }
        });
    }

    /**
     * Creates one checkbox per tag name inside the flow layout; each click handler maps its
     * checkbox back to an id through its index.
     */
    private void addTabel(List<String> tabels) {
        for (int i = 0; i < tabels.size(); i++) {
            final CheckBox tv = (CheckBox) mInflater.inflate(R.layout.layout_label_chekbox, flFlowlayout, false);
            tv.setText(tabels.get(i));
            flFlowlayout.addView(tv);
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv.isChecked()) {
                        // At most three ids are kept: with three already selected, checking a
                        // fourth box unchecks it again and shows a toast, and the selection stays
                        // unchanged.
                        if (tabId.size() >= 3) {
                            tv.setChecked(false);
                            Toasts.show(MineAuthenticationActivity.this, "最多只能选择三项");
                        } else {
                            tabId.add(tabIds.get(finalI));
                        }
                    } else {
                        // Removes by value, so unchecking drops that tag's id wherever it sits in
                        // the selection.
                        tabId.remove(tabIds.get(finalI));
                    }
                }
            });
        }
    }

    /**
     * Adapter for the sex and height list popups; its types value decides which activity field a
     * tapped row fills.
     */
    public class CheckAdapter extends RecyclerView.Adapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private List<String> mList;
        private int types;
        private Intent intent;
        private SharedPreferences sp;

        public CheckAdapter(int type, Context context, List<String> list) {
            intent = new Intent();
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mList = list;
            types = type;
            sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(mInflater.inflate(R.layout.rcy_pop_text, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.tvPopTxt.setText(mList.get(position));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes both the field used by validation and the visible text, then closes
                    // the popup and restores full window opacity.
                    switch (types) {
                        case 1:
                            sex = mList.get(position);
                            etSex.setText(mList.get(position));
                            break;
                        case 2:
                            height = mList.get(position);
                            etHeight.setText(mList.get(position));
                            break;
                    }
                    mPopWindow.dismiss();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);

                }
            });


        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so the popup then shows no rows.
            return mList != null ? mList.size() : 0;
        }

        /**
         * Removes the entry at position and redraws the whole list.
         */
        public void removeItem(int position) {
            mList.remove(position);
            notifyDataSetChanged();
        }

        public void updata() {
            notifyDataSetChanged();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_pop_txt)
            TextView tvPopTxt;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Created once and wrapped by the permission proxy, which calls invoke on this
            // activity before running a library method that needs permissions.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));//获取TakePhoto实例
        }
        // Sets compression to a 500 * 1024 = 512000-byte limit; this runs on every call, so each
        // lookup reapplies it.
        takePhoto.onEnableCompress(new CompressConfig.Builder()//图片压缩配置
                .setMaxSize(500 * 1024)
                .create(), true);//是否显示进行框架自带的压缩
        return takePhoto;
    }

    public void initEvents() {
        //将屏幕的长和宽中取最小值方便做正方形裁剪
        int sizeH = getResources().getDisplayMetrics().heightPixels;
        int sizeW = getResources().getDisplayMetrics().widthPixels;
        // Takes the smaller side, e.g. a 1080 x 1920 screen gives size 1080, so the square crop
        // for certificate rows fits either orientation.
        size = sizeW < sizeH ? sizeW : sizeH;
        //配置UI的样式
        cropOptions = new CropOptions.Builder()//裁剪1
                .setOutputX(size).setOutputY(size).setWithOwnCrop(false).create();
    }
}
