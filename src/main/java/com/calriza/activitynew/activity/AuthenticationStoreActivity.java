/*
 * Collects a user's identity details for an authentication submit: name, ID number, phone, both
 * sides of an ID card, optional extra card images with codes, and picks from two server-provided
 * label lists. ID-card images arrive either from the OCR camera screen (onActivityResult) or from
 * the TakePhoto picker (takeSuccess), and a front image is sent to OCR, whose recognised name, ID
 * number, gender and birthday fill fields. On submit, onClick validates the input and posts
 * commits, which uploads the front and then the back image in a chain, then each extra card image,
 * before commit() posts every collected value. Fields such as photoType, fileFront, fileBack and
 * other are shared between click handlers and asynchronous callbacks, so the values they hold
 * depend on which of them ran last.
 */
package com.calriza.activitynew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.BrandBean;
import com.calriza.client.bean.CodeBean;
import com.calriza.client.bean.EnginnerBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Contents;
import com.calriza.model.KeyBoard;
import com.calriza.model.Toasts;
import com.calriza.model.view.FlowLayout;
import com.calriza.util.ButtonUtils;
import com.calriza.util.FileUtil;
import com.calriza.util.StatusBarUtil;
import com.calriza.widget.window.MenuWindow;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements TakeResultListener to receive picked and cropped images, and InvokeListener so that
 * TakePhoto's permission checks go through invoke() and onRequestPermissionsResult().
 */
public class AuthenticationStoreActivity extends BasePhotoActivity implements TakePhoto.TakeResultListener, InvokeListener {

    @BindView(R.id.textView_title)
    TextView tvTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_card)
    EditText etCard;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_add_positive)
    ImageView ivAddPositive;
    @BindView(R.id.iv_add_the_other_side)
    ImageView ivAddTheOtherSide;
    /**
     * Holds rows added by addMoreCard; each row's tv_url TextView stores the picked file path that
     * printData later reads back for upload.
     */
    @BindView(R.id.ll_more_card)
    LinearLayout llMoreCard;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    /**
     * Brand checkboxes go here (addTabel type 1); engineer types go into flFlowlayout1 (type 2).
     */
    @BindView(R.id.fl_flowlayout)
    FlowLayout flFlowLayout;
    @BindView(R.id.fl_flowlayout1)
    FlowLayout flFlowlayout1;
    /**
     * This section and llRobot are shown for the first radio button and hidden for the second.
     */
    @BindView(R.id.ll_zhicheng)
    LinearLayout llZhicheng;
    @BindView(R.id.ll_robot)
    LinearLayout llRobot;
    @BindView(R.id.rg_group)
    RadioGroup rgGroup;
    @BindView(R.id.rb_gongchengshi)
    RadioButton rbGongchengshi;
    @BindView(R.id.rb_xueyuan)
    RadioButton rbXueyuan;
    /**
     * Created lazily by getTakePhoto; takePhoto() and takeAlbum() use the field directly, so
     * getTakePhoto must already have run, as it does in initViews.
     */
    private TakePhoto takePhoto;
    /**
     * Saved when a permission check returns WAIT and handed back to PermissionManager once the
     * permission result arrives.
     */
    private InvokeParam invokeParam;
    /**
     * fileFront and fileBack are the images uploaded at submit and must both be non-null to pass
     * validation; file is reassigned for each row in printData.
     */
    private File file, fileFront, fileBack;
    /**
     * Set to the image of the row whose picture was last tapped; takeSuccess draws into it when
     * photoType is 3.
     */
    private ImageView ivOtherImageView;
    private MenuWindow menuWindow;
    /**
     * Created while the activity is constructed, so it posts to the main thread; used for OCR
     * error toasts and to start the submit chain.
     */
    private Handler handler = new Handler();
    private PopupWindow mPopWindow;
    private SharedPreferences sp;
    private String isStudent = "";
    /**
     * Rebuilt on every submit from tabId as a comma-joined string.
     */
    private String tabIdAll = "";//多选框选择的内容
    private String name = "";//用户名
    private String idCard = "";//身份证号
    private String phone = "";//电话号码
    /**
     * Filled only by OCR, like sex; if no front image was recognised, an empty string is sent.
     */
    private String dates = "";//生日
    private String card = "";//卡号
    private String phoneNumber = "";//电话
    private String idCardImgP = "";//身份证正面
    private String idCardImgN = "";//身份证反面
    private String sex = "";//性别
    /**
     * Holds a single engineer-type id; it is replaced on each check and cleared on uncheck.
     */
    private String robotIdAll = "";//工程师职称选择的内容
    /**
     * Selects where takeSuccess puts the image: 1 front, 2 back, 3 the tapped extra-card row.
     */
    private int photoType = 1;//上传图片类型
    private List<BrandBean> brand = new ArrayList<>();//机型列表
    /**
     * tabels and tabIds are parallel lists sharing one index, and tabId holds the selected ids, at
     * most three of them.
     */
    private List<String> tabels, tabId, tabIds;//类型
    private List<EnginnerBean> enginner = new ArrayList<>();//职称类型
    /**
     * enginners and enginnerIds are parallel lists, indexed by the checkbox position in
     * flFlowlayout1.
     */
    private List<String> enginners, enginnerIds, engingerId;//职称类型
    /**
     * One CodeBean per extra-card row, null until that row's upload succeeds; onClick replaces the
     * list on each submit.
     */
    private List<CodeBean> other;//二维码图片列表
    /**
     * Sent as the isStudent parameter, as "0" or "1".
     */
    private int aType = 0;//类型，0工程师，1学员
    /**
     * Separates the OCR camera screen's result from TakePhoto's results in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // TakePhoto restores its own saved state first, so a capture started before the activity
        // was recreated can still deliver its result.
        getTakePhoto().onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_authentication_store);
        // Read in commit() for the user id under Contents.UID.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    @Override
    public void initData() {
        // A programmatic check does not run the @OnClick handler, so aType keeps its default 0,
        // which matches this button.
        rgGroup.check(rbGongchengshi.getId());
        tvTitle.setText("身份认证");
        // The lists are created before the network calls below, whose callbacks append to them.
        other = new ArrayList<>();
        tabels = new ArrayList<>();
        tabIds = new ArrayList<>();
        tabId = new ArrayList<>();
        enginners = new ArrayList<>();
        enginnerIds = new ArrayList<>();
        engingerId = new ArrayList<>();
        // Must exist before setListener attaches its click listener.
        menuWindow = new MenuWindow(this);
        setListener();
        // Both requests run asynchronously, and each fills its own flow layout when it answers, so
        // the order in which they arrive does not matter.
        getHomeClass();
        getEnginnerType();
        // Starts the camera screen's native quality-control model here because startFront and
        // startBack pass KEY_NATIVE_MANUAL; onDestroy releases it.
        CameraNativeHelper.init(this, OCR.getInstance(this).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        // Failures are only logged; the camera screen can still be opened
                        // afterwards.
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

    private void setListener() {
        // Menu position 0 opens the camera and 1 opens the gallery; any other position does
        // nothing.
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
     * 解析图片
     */
    private void recIDCard(String idCardSide, String filePath) {
        // The image is read from filePath, and the result comes back asynchronously through the
        // listener below.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量
        param.setImageQuality(20);
        // On a non-null result, the progress dialog is dismissed and the recognised values are
        // copied into fields and into the name and ID inputs.
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    dismissProgress();
                    Toast.makeText(AuthenticationStoreActivity.this, "识别成功", Toast.LENGTH_SHORT).show();
                    if (result != null) {
                        // Scrolls back to the top so the filled name and ID fields come into view.
                        mScrollView.smoothScrollTo(0, 0);
                        // name and idCard are re-read from the EditTexts at submit, so edits made
                        // after OCR win; sex and dates come only from here.
                        name = result.getName().toString();
                        sex = result.getGender().toString();
                        idCard = result.getIdNumber().toString();
                        etName.setText(result.getName().toString());
                        etCard.setText(result.getIdNumber().toString());
                        dates = result.getBirthday().toString();
                        Log.d("shengri", dates);
                    } else {
                        Toasts.show(AuthenticationStoreActivity.this, "请放入正确的身份证");
                    }
                }
            }

            @Override
            public void onError(final OCRError error) {
                // The toast is posted through handler so it runs on the main thread, whichever
                // thread the SDK calls back on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AuthenticationStoreActivity.this, "识别失败=" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.d("error", "识别失败=" + error.getMessage());
                    }
                });
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto keep the state of a pending capture if the activity is destroyed while
        // the camera or gallery is open.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeSuccess(final TResult result) {
        // Uses the compressed copy set up by the CompressConfig in getTakePhoto, not the raw
        // image.
        final File file = new File(result.getImage().getCompressPath());
        //设置缩略图
        switch (photoType) {
            case 1:
                fileFront = file;
                ivAddPositive.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).into(ivAddPositive);
                showProgress("身份证OCR识别中...");
                // OCR on the front image starts 500 ms later; the progress dialog shown just
                // before is dismissed only in recIDCard's success path.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recIDCard("front", result.getImage().getCompressPath());
                    }
                }, 500);
                break;
            case 2:
                // The back side is only displayed and stored, and no OCR runs on it.
                fileBack = file;
                ivAddTheOtherSide.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).into(ivAddTheOtherSide);
                break;
            case 3:
                // The path is also written into the row's tv_url, which must sit in the same
                // parent as the image, so that printData can find the file at submit.
                Glide.with(this).load(file).into(ivOtherImageView);
                ((TextView) ((View) ivOtherImageView.getParent()).findViewById(R.id.tv_url)).setText(file.getPath());
                break;
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Only a toast is shown; fileFront, fileBack and the rows stay as they were.
        Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {

    }

    public TakePhoto getTakePhoto() {
        // The proxy from TakePhotoInvocationHandler routes TakePhoto calls through invoke(), so
        // permissions are checked before capture or gallery access.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        //图片进行压缩
        CompressConfig config = new CompressConfig.Builder().setMaxSize(512000).setMaxPixel(800).create();
        takePhoto.onEnableCompress(config, true);
        return takePhoto;
    }

    private void takePhoto() {
        // The crop is fixed at 16:10 and uses the external crop screen (setWithOwnCrop(false)).
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(16).setAspectY(10).setWithOwnCrop(false).create();
        // A fresh file named by the current time in milliseconds goes into the external cache dir,
        // so earlier picks are not overwritten.
        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png");
        takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(file), cropOptions);
    }

    /**
     * Works like takePhoto() but picks the image from the gallery.
     */
    private void takeAlbum() {
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(16).setAspectY(10).setWithOwnCrop(false).create();
        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png");
        takePhoto.onPickFromGalleryWithCrop(Uri.fromFile(file), cropOptions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant result is mapped to a permission type, and PermissionManager resumes the call
        // held in invokeParam if permission was granted.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means permissions were just requested, so the call is kept to be resumed in
        // onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @OnClick({R.id.layout_identity_card, R.id.layout_identity_card_background, R.id.tv_commit, R.id.tv_add_more_card, R.id.tv_agreement, R.id.layout_left, R.id.rb_gongchengshi, R.id.rb_xueyuan})
    public void onClick(View v) {
        // The two ID-card layouts open the OCR camera screen, not the TakePhoto menu, so their
        // images arrive in onActivityResult.
        switch (v.getId()) {
            case R.id.layout_left:
                onBackPressed();
                break;
            case R.id.rb_gongchengshi:
                aType = 0;
                llRobot.setVisibility(View.VISIBLE);
                llZhicheng.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_xueyuan:
                aType = 1;
                llRobot.setVisibility(View.GONE);
                llZhicheng.setVisibility(View.GONE);
                break;
            case R.id.layout_identity_card:
                // photoType is still set here, though the OCR camera path in onActivityResult
                // reads the content type instead.
                photoType = 1;
                KeyBoard.hintKbTwo(this, getWindow());
                startFront();
                break;
            case R.id.layout_identity_card_background:
                photoType = 2;
                KeyBoard.hintKbTwo(this, getWindow());
                startBack();
                break;
            case R.id.tv_add_more_card:
                addMoreCard();
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, SharedAgreementActivity.class).putExtra("type", 3));
                break;
            case R.id.tv_commit:
                // A fast repeated tap returns before any state changes, so an upload chain is not
                // started twice.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // For example, tabId ["a","b","c"] gives "a,b,c", and an empty tabId gives "".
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
                // Values come from the inputs, overriding whatever OCR wrote into name and idCard.
                name = etName.getText().toString().trim();
                idCard = etCard.getText().toString().trim();
                phone = etPhone.getText().toString().trim();
                if (name.equals("")) {
                    Toasts.show(this, "请输入您的姓名");
                    return;
                }
                if (idCard.equals("")) {
                    Toasts.show(this, "请输入您的身份证号");
                    return;
                }
                // The number must be exactly 11 characters; an empty string already fails the
                // length test.
                if (phone.equals("") || phone.length() != 11) {
                    Toasts.show(this, "请输入正确的手机号");
                    return;
                }
                // Either capture route can supply the images, but both sides are required.
                if (fileFront == null) {
                    Toasts.show(this, "请选择身份证正面照");
                    return;
                }
                if (fileBack == null) {
                    Toasts.show(this, "请选择身份证反面照");
                    return;
                }
                // A new list for each submit, so a retry neither appends card entries left over from
                // an earlier attempt nor has that attempt's late answers written into this one.
                other = new ArrayList<>();
                // The chain starts from the handler, after this click handler has returned.
                handler.post(commits);
                break;
        }
    }

    private void startFront() {
        // The output path comes from FileUtil so that onActivityResult can rebuild the same path
        // when the picture comes back.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFileFront(getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                true);
        // KEY_NATIVE_MANUAL设置了之后CameraActivity中不再自动初始化和释放模型
        // 请手动使用CameraNativeHelper初始化和释放模型
        intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL,
                true);
        // The content type is returned with the result and tells onActivityResult which side was
        // captured.
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void startBack() {
        // Works like startFront but with the back-side path and content type.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFileBack(getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                true);
        // KEY_NATIVE_MANUAL设置了之后CameraActivity中不再自动初始化和释放模型
        // 请手动使用CameraNativeHelper初始化和释放模型
        intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL,
                true);
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TakePhoto sees every result first and handles its own requests; the OCR camera result is
        // matched separately below.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        // 识别成功回调，身份证识别
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
            if (!TextUtils.isEmpty(contentType)) {
                if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                    String filePath = FileUtil.getSaveFileFront(getApplicationContext()).getAbsolutePath();
                    // OCR starts here without showProgress; fileFront is set whether or not
                    // recognition later succeeds.
                    recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                    fileFront = new File(filePath);
                    Glide.with(this).load(new File(filePath)).into(ivAddPositive);
                    ivAddPositive.setVisibility(View.VISIBLE);
                } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                    // The back image only replaces fileBack and its thumbnail, and no OCR runs on
                    // it.
                    String filePath = FileUtil.getSaveFileBack(getApplicationContext()).getAbsolutePath();
                    fileBack = new File(filePath);
                    Glide.with(this).load(new File(filePath)).into(ivAddTheOtherSide);
                    ivAddTheOtherSide.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Starts the upload chain at step 1 with the front image.
     */
    private Runnable commits = new Runnable() {

        public void run() {
            putImg(1, fileFront);
        }
    };

    /**
     * Uploads run as a chain: front (step 1) first, then back (step 2) from inside the first success
     * callback, then the extra cards or the final submit. So idCardImgP and idCardImgN are both
     * set before commit() sends them. A non-success state stops the chain without a message, an
     * error stops it with the network error message.
     */
    private void putImg(final int step, File imageFile) {
        // The IOException covers building the upload request; it is only printed, and the chain
        // stops with no message.
        try {
            OkHttpClientManager.postAsyn(HttpUrl.UPLOADFILE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
                @Override
                public void onError(com.squareup.okhttp.Request request, Exception e) {
                    Toasts.clientEx(AuthenticationStoreActivity.this);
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
                                // With extra rows, printData uploads them and calls commit()
                                // itself; with none, the submit goes out right away.
                                if (llMoreCard.getChildCount() > 0) {
                                    printData();
                                } else {
                                    commit();
                                }
                                break;
                        }
                    }
                }
            }, imageFile, "file");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printData() {
        // Takes the list of this submit, so answers from this pass write into it even after a
        // later submit has replaced other.
        final List<CodeBean> rows = other;
        // Every row is uploaded at once, and the rows' index order matches the order in rows.
        for (int i = 0; i < llMoreCard.getChildCount(); i++) {
            View childAt = llMoreCard.getChildAt(i);
            childAt.findViewById(R.id.et_card_name);
            final EditText etCodeCode = (EditText) childAt.findViewById(R.id.et_card_code);
            TextView tvUrl = (TextView) childAt.findViewById(R.id.tv_url);
            // Reads the path stored by takeSuccess case 3; a row without a picked image gives a
            // File built from an empty path.
            file = new File(tvUrl.getText().toString().trim());
            final int finalI = i;
            // A placeholder keeps the slot for this row, so contains(null) stays true until its
            // answer arrives. For example, with three rows, answers for rows 0 and 2 give [A,
            // null, C], and no commit happens until row 1 answers.
            other.add(null);
            try {
                OkHttpClientManager.postAsyn(HttpUrl.UPLOADFILE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        Toasts.clientEx(AuthenticationStoreActivity.this);
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        if (response.getState().equals("success")) {
                            CodeBean codeBean = new CodeBean();
                            codeBean.setUrl(response.getUrl());
                            // The code is read from the row's input when the upload answers, not
                            // when submit was tapped.
                            codeBean.setNumber(etCodeCode.getText().toString().trim());
                            rows.set(finalI, codeBean);
                            // Submission fires once every row has its result, unless a later
                            // submit has replaced the list meanwhile.
                            if (rows == other && !rows.contains(null)) {
                                commit();
                            }
                        }
                    }
                }, file, "file");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void commit() {
        // Sends every collected value in one request; the image URLs come from the putImg chain
        // and the extra-card list from printData.
        OkHttpClientManager.postAsyn(HttpUrl.SHOPAUTHEN, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                Toasts.clientEx(AuthenticationStoreActivity.this);
            }

            @Override
            public void onResponse(ResponsBean response) {
                // On success, the server message is shown and the screen closes; otherwise the
                // message is shown and the user can correct the data and submit again.
                if (response.isStatus()) {
                    Toasts.show(AuthenticationStoreActivity.this, response.getMessage());
                    finish();
                } else {
                    Toasts.show(AuthenticationStoreActivity.this, response.getMessage());
                }
            }
        }, new OkHttpClientManager.Param("userName", name),
                new OkHttpClientManager.Param("idCard", idCard),
                new OkHttpClientManager.Param("phone", phone),
                new OkHttpClientManager.Param("sex", sex),
                new OkHttpClientManager.Param("idCardImgP", idCardImgP),
                new OkHttpClientManager.Param("idCardImgN", idCardImgN),
                new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")),
                new OkHttpClientManager.Param("typeNameIds", tabIdAll),
                new OkHttpClientManager.Param("birthday", dates),
                new OkHttpClientManager.Param("isStudent", aType + ""),
                new OkHttpClientManager.Param("imgJson", new Gson().toJson(other)),
                new OkHttpClientManager.Param("engineerTypeIds", robotIdAll));
    }

    private void addMoreCard() {
        // Each tap appends one new row at the end of llMoreCard, so row indexes in printData
        // follow the order the rows were added.
        View views = View.inflate(this, R.layout.item_admission, null);
        final ImageView ivImg = (ImageView) views.findViewById(R.id.iv_img);
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's image becomes the target for the next takeSuccess, and the menu then
                // offers camera or gallery.
                ivOtherImageView = ivImg;
                photoType = 3;
                KeyBoard.hintKbTwo(AuthenticationStoreActivity.this, getWindow());
                menuWindow.showPopupWindow(getWindow().getDecorView());
            }
        });
        llMoreCard.addView(views);
    }

    /**
     * 查询机型接口
     */
    private void getHomeClass() {
        OkHttpClientManager.postAsyn(HttpUrl.BRAND, new OkHttpClientManager.ResultCallback<ResponsBean<List<BrandBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(AuthenticationStoreActivity.this);
            }

            @Override
            public void onResponse(ResponsBean<List<BrandBean>> response) {
                //0000成功
                if (response.getResult().equals("0000")) {
                    // Names and ids are appended in the same order, keeping tabels and tabIds
                    // index-aligned for the checkbox listeners.
                    brand = response.getData();
                    for (BrandBean brandBean : brand) {
                        tabels.add(brandBean.getRobotType());
                        tabIds.add(brandBean.getId());
                    }
                    // Type 1 puts the labels into flFlowLayout, with at most three selectable.
                    addTabel(tabels, 1);
                }
            }
        });
    }

    /**
     * 查询工程师类型
     */
    private void getEnginnerType() {
        OkHttpClientManager.postAsyn(HttpUrl.ENGINNERTYPE, new OkHttpClientManager.ResultCallback<ResponsBean<List<EnginnerBean>>>() {
            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                Toasts.clientEx(AuthenticationStoreActivity.this);
            }

            @Override
            public void onResponse(ResponsBean<List<EnginnerBean>> response) {
                //0000成功
                if (response.getResult().equals("0000")) {
                    // Fills enginners and enginnerIds in step, like getHomeClass does for brands.
                    enginner = response.getData();
                    for (EnginnerBean enginnerBean : enginner) {
                        enginners.add(enginnerBean.getEngineerType());
                        enginnerIds.add(enginnerBean.getId());
                    }
                    // Type 2 puts the labels into flFlowlayout1, where the selection is a single
                    // id.
                    addTabel(enginners, 2);
                }
            }
        });

    }

    /**
     * 显示类型
     */
    private void addTabel(List<String> tabel, final int type) {
        for (int i = 0; i < tabel.size(); i++) {
            // flFlowLayout is passed only to supply layout params, and the checkbox is attached
            // below according to type.
            final CheckBox tv = (CheckBox) LayoutInflater.from(this).inflate(R.layout.layout_label_chekbox,
                    flFlowLayout, false);
            tv.setText(tabel.get(i));
            // Captures the label index so the listener can look up the id in the parallel list.
            final int finalI = i;
            switch (type) {
                case 1:
                    flFlowLayout.addView(tv);
                    break;
                case 2:
                    flFlowlayout1.addView(tv);
                    break;
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked already reflects the new state when this listener runs, because
                    // the checkbox toggles before calling it.
                    if (tv.isChecked()) {
                        switch (type) {
                            case 1:
                                // A fourth check is undone at once, and tabId keeps its three
                                // entries.
                                if (tabId.size() >= 3) {
                                    tv.setChecked(false);
                                    Toasts.show(AuthenticationStoreActivity.this, "最多只能选择三项");
                                    return;
                                }
                                // Ids are added in the order the user ticked them, which is the
                                // order they are joined at submit.
                                tabId.add(tabIds.get(finalI));
                                break;
                            case 2:
                                // Only the latest checked engineer type is kept.
                                robotIdAll = enginnerIds.get(finalI);
                                break;
                        }
                    } else {
                        switch (type) {
                            case 1:
                                // Removes by value, so the first matching id in tabId is dropped.
                                tabId.remove(tabIds.get(finalI));
                                break;
                            case 2:
                                // Unchecking a box clears the stored id.
                                robotIdAll = "";
                                break;
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // 释放内存资源
        CameraNativeHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife looks up the @BindView views and attaches @OnClick in the current content
        // view, so the layout from initViews must be set before this runs.
        ButterKnife.bind(this);
    }

}
