/*
 * Runs a personal verification form. The user fills in identity details, photographs both sides of
 * an ID card, can add rows for further certificates, and ticks work-type tags that are loaded from
 * the server. When the front of the card is shot through the OCR camera, the recognised name, sex,
 * birthday, card number, nation and address are written into the form. The string fields hold the
 * values that are sent, and photoType tells a picked image which view it belongs to. On submit the
 * fields are checked in turn, then the front, back and any extra images are uploaded in a chain
 * whose last step posts the form and closes the screen.
 */
package com.calriza.activitynew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.baidu.ocr.ui.camera.CameraView;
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
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.PeasonAuthBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.client.bean.ServicePersonneBean;
import com.calriza.model.Contents;
import com.calriza.model.KeyBoard;
import com.calriza.model.Toasts;
import com.calriza.model.UtilTime;
import com.calriza.model.view.FlowLayout;
import com.calriza.util.ButtonUtils;
import com.calriza.util.DateUtils;
import com.calriza.util.FileUtil;
import com.calriza.util.StatusBarUtil;
import com.calriza.widget.window.MenuWindow;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：个人认证
 */

public class AuthenticationPersonalActivity extends BasePhotoActivity implements TakePhoto.TakeResultListener,
        InvokeListener {

    @BindView(R.id.textView_title)
    TextView tvTitle;    //标题
    @BindView(R.id.cb_is)
    CheckBox cbIs;       //是否待学生
    @BindView(R.id.rb1)
    RadioButton rb1;    //短期
    @BindView(R.id.rb2)
    RadioButton rb2;    //长期
    @BindView(R.id.rb3)
    RadioButton rb3;    //不接外地长期工作
    @BindView(R.id.rb4)
    RadioButton rb4;    //接受外地长期工作
    @BindView(R.id.rg1)
    RadioGroup rg1;     //短期单选
    @BindView(R.id.rg2)
    RadioGroup rg2;     //不接外地长期工作 选项
    @BindView(R.id.et_name)
    EditText etName;    //姓名
    @BindView(R.id.et_sex)
    EditText etSex;    //性别
    @BindView(R.id.et_nation)
    EditText etNation;    //民族
    @BindView(R.id.et_birthday)
    EditText etBirthday;    //生日
    @BindView(R.id.et_height)
    EditText etHeight;     //身高
    @BindView(R.id.et_card)
    EditText etCard;    //证件号码
    @BindView(R.id.et_phone)
    EditText etPhone;   //手机
    @BindView(R.id.et_address)
    EditText etAddress;    //地址
    @BindView(R.id.fl_flowlayout)
    FlowLayout flFlowLayout;   //标签
    @BindView(R.id.tv_add_positive)
    ImageView ivAddPositive;
    @BindView(R.id.iv_add_the_other_side)
    ImageView ivAddTheOtherSide;
    @BindView(R.id.ll_more_card)
    LinearLayout llMoreCard;  //添加更多证件
    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    /**
     * Reused by the sex and height pickers. Each showPopupWindow call replaces it, and
     * CheckAdapter dismisses whichever window is current.
     */
    private PopupWindow mPopWindow;
    private List<String> sexList, heightList;
    private SharedPreferences sp;
    /**
     * Created with the activity, so it posts to the main thread's looper. Its only use is to post
     * the commits runnable from the submit click.
     */
    private Handler handler = new Handler();
    /**
     * These are the values commit() sends. sex and height are set from the picker popups, and sex
     * also from OCR. Submit re-reads name, dates and card from their fields and recomputes
     * isStudent and tabIdAll. idCardImgP and idCardImgN come from the upload responses.
     */
    private String sex = "", height = "", isStudent = "", tabIdAll = "", name = "", dates = "", card = "",
            phoneNumber = "", idCardImgP = "", idCardImgN = "";
    /**
     * "0" means short term and "1" long term. The default matches rb1, which initData selects
     * through check() without any click, so no click handler runs for the default.
     */
    private String isQuit = "0";
    /**
     * tabels and tabIds are parallel lists from the server, with a name and its id at the same
     * index. tabId holds the ids of the ticked tags, in the order they were ticked.
     */
    private List<String> tabels, tabIds, tabId;
    /**
     * Kept only while a TakePhoto call waits on a permission request, so
     * onRequestPermissionsResult can hand it back to the library.
     */
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;
    private MenuWindow menuWindow;
    private ImageView ivOtherImageView;
    /**
     * fileFront and fileBack must both be set before submit passes its checks. file is reassigned
     * for each extra-card row inside printData.
     */
    private File file, fileFront, fileBack;
    /**
     * "1" when rb3 (not accepting) is chosen and "0" for rb4. It is sent under the key
     * isShortTerm. The default matches rb3, which initData preselects.
     */
    private String isAccept = "1";
    private String address, nation;
    /**
     * Extra certificate entries, sent as JSON in imgJson. Both submit and the second upload step
     * replace it with a new list.
     */
    private List<PeasonAuthBean> other;

    // 值为1 是图片所处视图为正面照
    // 值为 2 是图片所处视图为反面照
    // 值为 3 是图片所处视图其他证件照
    private int photoType = 1;
    /**
     * Used by both ID-card camera launches. onActivityResult tells the two apart by the
     * contentType extra that comes back.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * TakePhoto restores its own saved state through getTakePhoto(), which creates the instance on
     * first use, before the layout is set.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        setContentView(R.layout.activity_authentication_personal);
        // commit() reads the user id from this "userInfo" preferences file.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Sets up the lists and the menu listener, starts the work-type download, presets both radio
     * groups, and starts the OCR camera's local quality model, which onDestroy releases.
     */
    @Override
    public void initData() {
        tvTitle.setText("个人认证");
        other = new ArrayList<>();
        sexList = new ArrayList<>();
        heightList = new ArrayList<>();
        tabels = new ArrayList<>();
        tabIds = new ArrayList<>();
        tabId = new ArrayList<>();
        menuWindow = new MenuWindow(this);
        setListener();
        // This is asynchronous. Tags appear only when the response arrives, so tabId stays empty
        // until then and a submit stops at the work-type check.
        getHomeClass();
        // check() changes the selection without a click, so isQuit and isAccept keep their initial
        // values, which already match rb1 and rb3.
        rg1.check(R.id.rb1);
        rg2.check(R.id.rb3);
        // 初始化本地质量控制模型,释放代码在onDestory中
        CameraNativeHelper.init(this, OCR.getInstance(this).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    // The failure is only logged and the screen carries on. The three known codes
                    // get a message; any other code is logged as its number.
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        switch (errorCode) {
                            case CameraView.NATIVE_SOLOAD_FAIL:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                break;
                            case CameraView.NATIVE_AUTH_FAIL:
                                msg = "授权本地质量控制token获取失败";
                                break;
                            case CameraView.NATIVE_INIT_FAIL:
                                msg = "本地质量控制";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        Log.e("Error", "本地质量控制初始化错误，错误原因： " + msg);
                    }
                });
    }

    /**
     * Position 0 takes a photo and position 1 picks from the gallery; other positions do nothing.
     * The menu is opened only from the image of an extra-card row.
     */
    private void setListener() {
        menuWindow.setOnMenuClickListener(new MenuWindow.OnMenuClickListener() {
            @Override
            public void OnMenuClick(int position) {
                switch (position) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        takeAlbum();
                        break;
                }
            }
        });
    }


    /**
     * Sends an image file to the OCR ID-card service. idCardSide is the string given by the
     * caller, and the callers here pass "front" only. Direction detection is on and image quality
     * is set to 20. Both callbacks dismiss progress, so a caller may show progress before calling.
     */
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);

        // The listener runs later, and the user can still overwrite the fields it fills before
        // pressing submit.
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // The OCR values overwrite both the fields and the backing strings. sex is not
                // read again on submit, so the OCR value is the one sent unless sex is changed
                // through the popup.
                if (result != null) {
                    dismissProgress();
                    Toast.makeText(AuthenticationPersonalActivity.this, "识别成功", Toast.LENGTH_SHORT).show();
                    mScrollView.smoothScrollTo(0, 0);
                    // dates keeps the raw OCR birthday while the field shows it through
                    // DateUtils.formatDateByDate. Submit reads the field back, so the formatted
                    // text is what gets sent.
                    name = result.getName().toString();
                    sex = result.getGender().toString();
                    dates = result.getBirthday().toString();
                    card = result.getIdNumber().toString();
                    nation = result.getEthnic().toString();
                    address = result.getAddress().toString();
                    etName.setText(result.getName().toString());
                    etSex.setText(result.getGender().toString());
                    etBirthday.setText(DateUtils.formatDateByDate(result.getBirthday().toString()));
                    etCard.setText(result.getIdNumber().toString());
                    etNation.setText(nation);
                    etAddress.setText(address);
                    Log.e("result:  ", result.toString());

                }
            }

            @Override
            public void onError(OCRError error) {
                // The fields stay as they were, and the user can still type them by hand.
                dismissProgress();
                Toast.makeText(AuthenticationPersonalActivity.this, "识别失败=" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * TakePhoto writes its state into the same bundle before the activity saves its own.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * TakePhoto result callback. The compressed file is used, not the original. photoType, set
     * before the picker opened, decides where it goes: 1 shows it as the front and starts OCR, 2
     * shows it as the back, and 3 puts it into the extra-card row tapped last.
     */
    @Override
    public void takeSuccess(final TResult result) {
        File file = new File(result.getImage().getCompressPath());
        switch (photoType) {
            case 1:
                fileFront = file;
                ivAddPositive.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).into(ivAddPositive);
                showProgress("身份证OCR识别中...");
                // OCR starts 500 ms after the progress dialog appears, through a new Handler on
                // the calling thread's looper. recIDCard's callbacks close the dialog again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recIDCard("front", result.getImage().getCompressPath());
                    }
                }, 500);
                break;
            case 2:
                fileBack = file;
                ivAddTheOtherSide.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).into(ivAddTheOtherSide);
                break;
            case 3:
                // ivOtherImageView is the image in the row tapped last. The file path goes into
                // that row's tv_url, and printData later reads it back as the file to upload.
                Glide.with(this).load(file).into(ivOtherImageView);
                ((TextView) ((View) ivOtherImageView.getParent()).findViewById(R.id.tv_url)).setText(file.getPath());
                break;
        }

    }


    /**
     * The same toast appears for any failure; msg is not shown.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
    }

    /**
     * Builds the TakePhoto instance once. It is wrapped by TakePhotoInvocationHandler, so its
     * calls pass through invoke() for permission checks. The compression rule is applied again on
     * every call: at most 500 * 1024 = 512000 bytes and 800 pixels.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        //设置压缩规则，最大500kb
        takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(500 * 1024).setMaxPixel(800).create(), true);
        return takePhoto;
    }

    //相片参数设置：裁剪
    private void takePhoto() {
        // The crop frame is 16:10. The output goes into the external cache as the current
        // milliseconds plus ".png", so each capture gets a new name. This relies on takePhoto
        // having been created in initViews.
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(16).setAspectY(10).setWithOwnCrop(false).create();
        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png");
        Uri fileUri = Uri.fromFile(file);                    //获取文件的Uri
        takePhoto.onPickFromCaptureWithCrop(fileUri, cropOptions);
    }

    /**
     * Uses the same crop ratio and output naming as takePhoto(), but the source is the gallery.
     */
    private void takeAlbum() {
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(16).setAspectY(10).setWithOwnCrop(false).create();
        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png");
        Uri fileUri = Uri.fromFile(file);                    //获取文件的Uri
        takePhoto.onPickFromGalleryWithCrop(fileUri, cropOptions);
    }

    /**
     * The permission result goes to TakePhoto's PermissionManager together with the invokeParam
     * saved by invoke(), so a call that was waiting on permission can go on or stop.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * The TakePhoto proxy calls this before each operation. Only a WAIT result stores the
     * parameters; any other result leaves invokeParam as it was.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * A single handler serves every bound view; the switch on the view id chooses the action.
     */
    @OnClick({R.id.button_submit, R.id.layout_left, R.id.layout_identity_card, R.id.layout_identity_card_background, R.id.et_sex,
            R.id.et_height, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.et_birthday, R.id.tv_add_more_card})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:    // 提交
                // Returns at once when ButtonUtils.isFastDoubleClick() reports true, so the rest
                // of the submit is skipped for that tap.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                KeyBoard.hintKbTwo(this, getWindow());
                if (cbIs.isChecked()) {             //true 选中
                    isStudent = "1";
                } else {
                    isStudent = "0";
                }
                // Reset on every submit, then joined with commas in tick order. For example, tabId
                // ["3", "7"] gives "3,7", a single id gives "3", and no ticks give "", which the
                // check below rejects.
                tabIdAll = "";
                if (tabId.size() > 0) {
                    for (int i = 0; i < tabId.size(); i++) {
                        if (tabId.size() - 1 == i) {
                            tabIdAll += tabId.get(i);
                        } else {
                            tabIdAll += tabId.get(i) + ",";
                        }
                    }
                }
                // Name, birthday, height, card, phone, nation and address are read back from the
                // fields here. sex comes only from the popup or the OCR result. The order of the
                // checks decides which toast appears first.
                name = etName.getText().toString().trim();
                dates = etBirthday.getText().toString().trim();
                height = etHeight.getText().toString().trim();
                card = etCard.getText().toString().trim();
                phoneNumber = etPhone.getText().toString().trim();
                nation = etNation.getText().toString().trim();
                address = etAddress.getText().toString().trim();

                // Each empty value stops the submit with one toast, so only the first missing item
                // is reported. Nothing is uploaded until every check passes.
                if (name.equals("")) {
                    Toasts.show(this, "姓名不能为空");
                    return;
                }
                if (sex.equals("")) {
                    Toasts.show(this, "请先选择您的性别");
                    return;
                }
                if (dates.equals("")) {
                    Toasts.show(this, "请先选择您的出生日期");
                    return;
                }
                if (height.equals("")) {
                    Toasts.show(this, "请先选择您的身高");
                    return;
                }
                if (card.equals("")) {
                    Toasts.show(this, "请先输入您的身份证号码");
                    return;
                }
                if (phoneNumber.equals("")) {
                    Toasts.show(this, "请先输入您的联系电话");
                    return;
                }
                // A photo counts as present once a File object is set; whether the file exists on
                // disk is not checked here.
                if (fileFront == null) {
                    Toasts.show(this, "请选择身份证正面照");
                    return;
                }
                if (fileBack == null) {
                    Toasts.show(this, "请选择身份证反面照");
                    return;
                }
                if ("".equals(tabIdAll)) {
                    Toasts.show(this, "请选择工种分类");
                    return;
                }
                // The upload chain is posted to the main-thread handler and runs after this click
                // has been handled. A new list, so a late answer of an earlier submit is not written
                // into this one.
                other = new ArrayList<>();
                handler.post(commits);
                break;
            case R.id.et_sex:            // 选择您的性别
                // Cleared first so that reopening the picker does not add the two entries again.
                sexList.clear();
                sexList.add("男");
                sexList.add("女");
                showPopupWindow(1, sexList);
                break;
            case R.id.et_height:         //选择您的身高
                heightList.clear();
                // Builds 100 entries, from 149cm at i = 0 to 248cm at i = 99. The popup later
                // scrolls to index 21, which is 170cm.
                for (int i = 0; i < 100; i++) {
                    heightList.add((i + 149) + "cm");
                }
                showPopupWindow(2, heightList);
                break;
            case R.id.layout_left:       //返回
                onBackPressed();           // 返回上一页
                break;
            case R.id.layout_identity_card:        // 身份证正面照
                // The front shot itself comes back through onActivityResult with contentType
                // "IDCardFront", not through takeSuccess.
                photoType = 1;
                KeyBoard.hintKbTwo(this, getWindow());
                startFront();
                break;
            case R.id.layout_identity_card_background:   // 身份证反面照
                photoType = 2;
                KeyBoard.hintKbTwo(this, getWindow());
                startBack();
                break;
            case R.id.et_birthday:                 // 选择年月日期
                KeyBoard.hintKbTwo(this, getWindow());
                // Only the field is set here. dates takes its value from the field on submit.
                UtilTime.alertTimerPicker(this, TimePickerView.Type.YEAR_MONTH_DAY, "yyyy-MM-dd", new UtilTime.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        etBirthday.setText(date);
                    }
                });
                break;
            case R.id.rb1:            //短期
                isQuit = "0";
                break;
            case R.id.rb2:            //长期
                isQuit = "1";
                break;
            case R.id.rb3:            //不接受
                isAccept = "1";
                break;
            case R.id.rb4:            //接受
                isAccept = "0";
                break;
            // Each tap adds one more row. No code here removes rows.
            case R.id.tv_add_more_card:  //添加更多证件
                addMoreCard();
                break;
        }
    }

    /**
     * Opens the OCR camera for the card front and passes the path from FileUtil.getSaveFileFront
     * as outputFilePath. onActivityResult reads the same path back.
     */
    private void startFront() {
        Intent intent = new Intent(AuthenticationPersonalActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.getSaveFileFront(getApplication()).getAbsolutePath());
        intent.putExtra("nativeEnable", true);
        intent.putExtra("nativeEnableManual", true);
        intent.putExtra("contentType",
                "IDCardFront");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Works like startFront, but for the back, using FileUtil.getSaveFileBack. No OCR runs on this
     * side.
     */
    private void startBack() {
        Intent intent = new Intent(AuthenticationPersonalActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.getSaveFileBack(getApplication()).getAbsolutePath());
        intent.putExtra("nativeEnable", true);
        intent.putExtra("nativeEnableManual", true);
        intent.putExtra("contentType",
                "IDCardBack");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Every result goes to TakePhoto first. This method only acts on REQUEST_CODE_CAMERA with
     * RESULT_OK, data present and a non-empty contentType, so a cancelled camera leaves the
     * earlier photo and file in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String contentType = data.getStringExtra("contentType");
                    if (!TextUtils.isEmpty(contentType)) {
                        if ("IDCardFront".equals(contentType)) {
                            String filePath = FileUtil.getSaveFileFront(getApplicationContext()).getAbsolutePath();
                            // OCR runs straight away on the saved front file, and no progress
                            // dialog is shown first on this path.
                            recIDCard("front", filePath);
                            fileFront = new File(filePath);
                            Glide.with(this).load(new File(filePath)).into(ivAddPositive);
                            ivAddPositive.setVisibility(View.VISIBLE);
                        } else if ("IDCardBack".equals(contentType)) {
                            String filePath = FileUtil.getSaveFileBack(getApplicationContext()).getAbsolutePath();
                            fileBack = new File(filePath);
                            Glide.with(this).load(new File(filePath)).into(ivAddTheOtherSide);
                            ivAddTheOtherSide.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posted from the submit click. It starts step 1 of the upload chain, and progress stays up
     * until a failure or the final response.
     */
    private Runnable commits = new Runnable() {
        @Override
        public void run() {
            showProgress();
            putImg(1, fileFront);    // 正面 1    反面2
        }
    };


    /**
     * Uploads one image as form field "file". Step 1 is the front: on success it stores the URL in
     * idCardImgP and uploads fileBack as step 2. Step 2 stores idCardImgN, then uploads the
     * extra-card rows, or posts the form at once when there are none. A state other than
     * "success", an error or an IOException ends the chain and hides progress.
     */
    private void putImg(final int step, File imageFile) {
        try {
            OkHttpClientManager.postAsyn(HttpUrl.UPLOADFILE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    Toasts.clientEx(AuthenticationPersonalActivity.this);
                    dismissProgress();

                }

                @Override
                public void onResponse(ResponsBean response) {
                    if (response.getState().equals("success")) {
                        switch (step) {
                            case 1:
                                idCardImgP = response.getUrl();
                                putImg(2, fileBack);
                                break;
                            case 2:
                                idCardImgN = response.getUrl();
                                if (llMoreCard.getChildCount() >0){
                                    // A fresh list for printData to fill. A late reply from an
                                    // earlier run keeps writing into its own list and fails the
                                    // rows == other check.
                                    other = new ArrayList<>();
                                    printData();
                                }else {
                                    commit();
                                }
                                break;
                        }
                    } else {
                        dismissProgress();
                    }
                }
            }, imageFile, "file");

        } catch (IOException e) {
            e.printStackTrace();
            dismissProgress();
        }

    }

    // 上传其他证件图片，最后一张完成后提交
    private void printData() {
        // Every row is uploaded at once, not one after another. Each response is set into
        // this run's list at its own row index. commit() is triggered once every row's URL is
        // back, unless a later submit has replaced the list meanwhile.
        final List<PeasonAuthBean> rows = other;
        // For example, with three rows other becomes [null, null, null]. Replies can arrive in any
        // order, say for index 2, 0, then 1, and only the reply that fills the last null calls
        // commit().
        for (int i = 0; i < llMoreCard.getChildCount(); i++) {

            View childAt = llMoreCard.getChildAt(i);
            final EditText etCardName = (EditText) childAt.findViewById(R.id.et_card_name);
            final EditText etCardCode = (EditText) childAt.findViewById(R.id.et_card_code);
            TextView tvUrl = (TextView) childAt.findViewById(R.id.tv_url);

            // The path comes from the row's tv_url text, which takeSuccess set. file is reassigned
            // for each row, but each request gets the File as it stood when it was sent.
            file = new File(tvUrl.getText().toString().trim());
            final int index = i;
            // One placeholder per row, added before that row's request, so the row's index exists
            // when its reply calls set().
            other.add(null);
            try {

                OkHttpClientManager.postAsyn(HttpUrl.UPLOADFILE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(AuthenticationPersonalActivity.this);
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        if (response.getState().equals("success")) {
                            PeasonAuthBean codeBean = new PeasonAuthBean();
                            codeBean.setCertificateImg(response.getUrl());
                            codeBean.setCertificateNumber(etCardCode.getText().toString().trim());
                            codeBean.setCertificateName(etCardName.getText().toString().trim());
                            // Name and number are read from the row's fields when the reply
                            // arrives, not when the upload started.
                            rows.set(index, codeBean);
                            // 全部上传完成时，提交
                            if (rows == other && !rows.contains(null)) {
                                commit();
                            }
                        } else {
                            dismissProgress();
                        }

                    }
                }, file, "file");

            } catch (IOException e) {
                e.printStackTrace();
                dismissProgress();
            }
        }

    }

    /**
     * Posts the whole form. imgJson is other serialised by Gson, an empty list when no rows were
     * added and otherwise one object per row in row order. On a true status the message is shown
     * and the screen finishes. Otherwise the message is shown and the form stays open for another
     * try.
     */
    private void commit() {
        OkHttpClientManager.postAsyn(HttpUrl.PEASONAUTHEN, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(AuthenticationPersonalActivity.this);
                dismissProgress();
            }

            @Override
            public void onResponse(ResponsBean response) {
                if (response.isStatus()) {
                    Toasts.show(AuthenticationPersonalActivity.this, response.getMessage());
                    dismissProgress();
                    finish();
                } else {
                    dismissProgress();
                    Toasts.show(AuthenticationPersonalActivity.this, response.getMessage());
                }
            }
        }, new OkHttpClientManager.Param("userName", name),       //姓名           type: 必填
                new OkHttpClientManager.Param("sex", sex),                 //性别          必填
                new OkHttpClientManager.Param("idCard", card),             //身份证         必填
                new OkHttpClientManager.Param("birthday", dates),          //出生日期       必填
                new OkHttpClientManager.Param("height", height),           //身高          string 必填
                new OkHttpClientManager.Param("phone", phoneNumber),       //手机号        string 必填
                new OkHttpClientManager.Param("isStudent", isStudent),    //是否待学生     string 必填
                new OkHttpClientManager.Param("idCardImgP", idCardImgP),   //身份证正面地址 string 必填
                new OkHttpClientManager.Param("idCardImgN", idCardImgN),   //身份证反面地址
                new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")),    //登录用户id   string
                new OkHttpClientManager.Param("imgJson", new Gson().toJson(other)),   //其他证件图片地址
                new OkHttpClientManager.Param("isShortTerm", isAccept),      //是否接受外地长期工作 Int  必填
                new OkHttpClientManager.Param("isWork", isQuit),    //是否短期        Int   必填
                new OkHttpClientManager.Param("servicepersonnelId",tabIdAll),       //工种分类ID  string  必填
                new OkHttpClientManager.Param("nation", nation),
                new OkHttpClientManager.Param("address", address));
    }

    /**
     * Inflates one extra-card row and adds it to llMoreCard. Tapping the row's image stores it in
     * ivOtherImageView and sets photoType to 3 before opening the menu, so takeSuccess knows which
     * row gets the picture.
     */
    private void addMoreCard() {
        View views = View.inflate(this, R.layout.item_admission, null);
        final ImageView ivImg = (ImageView) views.findViewById(R.id.iv_img);
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivOtherImageView = ivImg;
                photoType = 3;
                KeyBoard.hintKbTwo(AuthenticationPersonalActivity.this, getWindow());
                menuWindow.showPopupWindow(getWindow().getDecorView());
            }
        });
        llMoreCard.addView(views);
    }


    //获得工种分类列表
    private void getHomeClass() {
        // On a true status, names and ids are appended to the parallel lists at matching indexes
        // and then shown as tags. An error only shows a toast, so the tag area stays empty.
        OkHttpClientManager.postAsyn(HttpUrl.GETSERVICEPEASONAL, new OkHttpClientManager.ResultCallback<ServicePersonneBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(AuthenticationPersonalActivity.this);
            }

            @Override
            public void onResponse(ServicePersonneBean response) {
                if (response.isStatus()) {
                    for (int i = 0; i < response.getServicePersonnels().size(); i++) {
                        tabels.add(response.getServicePersonnels().get(i).getName());
                        tabIds.add(response.getServicePersonnels().get(i).getId());
                    }
                    addTabel(tabels);
                }
            }
        });

    }

    /**
     * Adds one checkbox per name. index ties each checkbox to the id at the same position in
     * tabIds.
     */
    private void addTabel(List<String> tabels) {
        for (int i = 0; i < tabels.size(); i++) {
            android.widget.CheckBox tv = (android.widget.CheckBox) LayoutInflater.from(this).inflate(R.layout.layout_label_chekbox, flFlowLayout, false);
            tv.setText(tabels.get(i));
            flFlowLayout.addView(tv);
            final int index = i;
            // 点击事件
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果为选中
                    if (tv.isChecked()) {
                        // 记录选中的工种id
                        tabId.add(tabIds.get(index));
                    } else {
                        // remove(Object) takes out one matching id, which undoes the add made when
                        // the box was ticked.
                        tabId.remove(tabIds.get(index));
                    }
                }
            });
        }
    }


    /**
     * Type 1 is the sex list, in a window that wraps its content. Type 2 is the height list, in a
     * window 500 pixels high. The screen is dimmed to alpha 0.7 while the window shows.
     */
    private void showPopupWindow(int type, List<String> options) {
        KeyBoard.hintKbTwo(this, getWindow());
        View view = LayoutInflater.from(this).inflate(R.layout.pop_item_mine_authen, null);
        switch (type) {
            case 1:
                mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                break;
            case 2:
                mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 500, true);
                break;
        }
        mPopWindow.setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_mine_authen_tication, null);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // The window is anchored at the bottom of the screen with no offset.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        RecyclerView rcyPop = (RecyclerView) view.findViewById(R.id.rcy_pop);

        rcyPop.setLayoutManager(new LinearLayoutManager(getContext()));//线性列表显示
        CheckAdapter checkAdapter = new CheckAdapter(type, getContext(), options);

        if (type == 2) {
            // Index 21 is 170cm in the list that onClick builds.
            rcyPop.scrollToPosition(21);
        }

        rcyPop.setItemAnimator(new DefaultItemAnimator());
        rcyPop.setAdapter(checkAdapter);

        // Brings the screen back to full alpha however the popup is closed.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Releases the quality model that initData set up, before the activity itself is torn down.
     */
    @Override
    protected void onDestroy() {
        // 释放本地质量控制模型
        CameraNativeHelper.release();
        super.onDestroy();
    }

    //----------------------------------------------------------------
//    弹窗选项列表
//----------------------------------------------------------------------
    class CheckAdapter extends RecyclerView.Adapter {
        /**
         * Shows one option per row. types says which value a tap sets: 1 sets sex and etSex, and 2
         * sets height and etHeight.
         */
        private LayoutInflater mInflater;
        private List<String> mList;
        private int types;

        public CheckAdapter(int type, Context context, List<String> list) {
            this.mInflater = LayoutInflater.from(context);
            this.mList = list;
            types = type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(mInflater.inflate(R.layout.rcy_pop_text, parent, false));
        }


        /**
         * The listener captures position and reads the value from mList when the row is clicked.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder mholder = (MyViewHolder) holder;
            mholder.tvPopTxt.setText(mList.get(position));
            mholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                    // Alpha is restored here as well as in the popup's dismiss listener.
                    mPopWindow.dismiss();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty.
            return mList != null ? mList.size() : 0;
        }

        /**
         * The holder binds tv_pop_txt with ButterKnife in its constructor.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_pop_txt)
            TextView tvPopTxt;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
