/*
 * Builds the personal tab, with a profile header and a set of entries that open other screens.
 * Each time the fragment resumes or becomes visible, the detail runnable reads the stored user id
 * from the userInfo preferences. An empty id shows a logged-out header; otherwise getDetail
 * fetches the profile, fills the header and caches the fields that later clicks forward.
 * onViewClicked routes each tapped view by id, and most entries send a logged-out user to
 * LoginActivity first. detail and every request read sp, so initData must have run before onResume
 * or a visibility change posts detail.
 */
package com.calriza.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseFragment;
import com.base.maxb.base.headImg.CircleImageView;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.calriza.R;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.mine.MineAddressActivity;
import com.calriza.activity.mine.MineEvaluateActivity;
import com.calriza.activity.mine.MineFollowActivity;
import com.calriza.activity.mine.MineGongchengshiActivity;
import com.calriza.activity.mine.MineGongdanWebActivity;
import com.calriza.activity.mine.PeasonActivity;
import com.calriza.activity.mine.SetActivity;
import com.calriza.activitynew.activity.AuthenticationPersonalActivity;
import com.calriza.activitynew.activity.AuthenticationStoreActivity;
import com.calriza.activitynew.activity.DocumentCollectionsActivity;
import com.calriza.activitynew.activity.DocumentDownloadActivity;
import com.calriza.activitynew.activity.HousekeepingOrderActivity;
import com.calriza.activitynew.activity.SharedAgreementActivity;
import com.calriza.activitynew.activity.SharedWebActivity;
import com.calriza.activitynew.activity.VideoDownloadActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.CommomDialog;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.webviewactivity.home.ESWebActivity;
import com.squareup.okhttp.Request;

public class MineFragment extends BaseFragment {

    @BindView(R.id.civ_head)
    CircleImageView civHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv_set)
    ImageView ivSet;
    @BindView(R.id.rl_mine_authentication)
    RelativeLayout rlMineAuthentication;
    @BindView(R.id.mine_iv1)
    ImageView mineIv1;
    @BindView(R.id.mine_iv2)
    ImageView mineIv2;
    @BindView(R.id.mine_iv3)
    ImageView mineIv3;
    @BindView(R.id.rl_mine_address)
    RelativeLayout rlMineAddress;
    @BindView(R.id.rl_mine_evaluate)
    RelativeLayout rlMineEvaluate;
    @BindView(R.id.rl_mine_follow)
    RelativeLayout rlMineFollow;
    @BindView(R.id.rl_mine_agreement)
    RelativeLayout rlMineAgreement;
    @BindView(R.id.tv_gongchengshi)
    TextView tvGongchengshi;
    /**
     * One Intent shared by the person-information click and both audit callbacks. setClass only
     * replaces the target, so extras put on it by an earlier person-information launch are still
     * attached when an authentication screen is opened with it.
     */
    private Intent intent;
    /**
     * Holds the userInfo preferences; the Contents.UID entry alone decides login state here, and a
     * missing key reads as an empty string, which counts as logged out.
     */
    private SharedPreferences sp;
    @BindView(R.id.mine_iv4)
    ImageView mineIv4;
    @BindView(R.id.mine_iv5)
    ImageView mineIv5;
    @BindView(R.id.mine_iv6)
    ImageView mineIv6;
    @BindView(R.id.rl_mine_record)
    RelativeLayout rlMineRecord;
    /**
     * These three profile values start empty and are set only by a successful getDetail response;
     * until then PeasonActivity receives empty strings.
     */
    private String nickName = "";
    private String headImg = "";
    private String phone = "";
    /**
     * Set only inside detail, so it stays false until detail first runs, and until then every
     * guarded click opens LoginActivity.
     */
    private boolean isLogin = false;
    /**
     * Copied from the profile's engineer flag in getDetail; only the values 0 and 1 change it, so
     * any other value leaves the previous state in place.
     */
    private boolean isGcs = false;

    /**
     * Integer flags copied from the profile by getDetail; apply, isWork and isShortTerm are
     * forwarded as extras to PeasonActivity and default to 0 before the first response.
     */
    private int apply;
    private int isWork;
    private int isStudent;
    private int isShortTerm;


    /**
     * Header background, loaded once in initAction from a drawable and never changed afterwards.
     */
    @BindView(R.id.imageView_blur)
    ImageView ivBlur;
    /**
     * Avatar view: initAction gives it a fixed remote image first, then detail replaces it with
     * default_p when logged out, or getDetail loads the user's picture.
     */
    @BindView(R.id.roundedImageView)
    RoundedImageView mHeadImageView;
    @BindView(R.id.textView_name)
    TextView mTvName;
    @BindView(R.id.textView_description)
    TextView mTvDescription;
    @BindView(R.id.iv_member)
    ImageView ivMember;

    /**
     * In a pager this hook fires when the tab is switched to, so login state and profile are
     * refreshed even when onResume does not run again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            handler.post(detail);
        }
    }
    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied against
        // a container.
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void initData() {
        intent = new Intent();
        // MODE_PRIVATE keeps the file readable only by this app; the same userInfo file is what
        // detail and both audit requests read the user id from.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    @Override
    public void initAction() {

        // Static header background; no placeholder is given because it is a local drawable.
        Glide.with(getActivity())
                .load(R.drawable.user_bg)
                .into(ivBlur);

        // Initial avatar shown before detail runs; it is overwritten as soon as detail sets the
        // logged-out or fetched image.
        Glide.with(getActivity())
                .load("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=2094083825,1383115476&fm=26&gp=0.jpg")
                .into(mHeadImageView);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(getTag(), "\u2014-onResume\u2014-");
        // Posted rather than called directly, so the refresh runs on the handler's thread after
        // the current lifecycle callback returns.
        handler.post(detail);
    }

    /**
     * Created at field initialisation, so it is tied to the looper of the thread that constructs
     * the fragment; detail is posted here from both onResume and setUserVisibleHint.
     */
    Handler handler = new Handler();
    /**
     * Decides the header state from the stored id: an empty id resets the header to the login
     * prompt and default avatar, while a non-empty id starts getDetail and marks the user as
     * logged in before the response arrives.
     */
    Runnable detail = new Runnable() {
        @Override
        public void run() {
            if (sp.getString(Contents.UID, "").equals("")) {
                isLogin = false;
                mTvName.setText("立即登录");
                mTvDescription.setText("登录后查看更多精彩内容");
                Glide.with(getActivity()).load(R.mipmap.default_p).into(mHeadImageView);
            } else {
                isLogin = true;
                // isLogin is already true at this point, so clicks made while the request is
                // pending pass the login check but still carry the previous cached profile values.
                getDetail(sp.getString(Contents.UID, ""));
            }
        }
    };


    @OnClick({R.id.layout_person_information, R.id.layout_resume, R.id.layout_resume_collection,
            R.id.layout_delivery_record, R.id.layout_expatriate_record, R.id.layout_point_management,
            R.id.layout_expenses_record, R.id.layout_registration_record, R.id.layout_setting,
            R.id.layout_personal_authentication, R.id.layout_platform_entry, R.id.layout_contract_service,
            R.id.layout_service_agreement, R.id.layout_housekeeping_order, R.id.layout_my_focus,
            R.id.layout_my_comment, R.id.layout_address_management, R.id.layout_download_video,
            R.id.layout_download_document, R.id.layout_document_collection, R.id.iv_set, R.id.civ_head,
            R.id.tv_name, R.id.iv_member, R.id.tv_phone, R.id.rl_mine_follow, R.id.rl_mine_evaluate,
            R.id.rl_mine_address, R.id.rl_mine_record, R.id.rl_mine_authentication, R.id.rl_mine_agreement,
            R.id.tv_gongchengshi})
    public void onViewClicked(View view) {
        // Every guarded case follows one pattern: if isLogin is false open LoginActivity,
        // otherwise open the entry's own screen or start its request.
        switch (view.getId()) {
            // Forwards the cached profile fields through the shared intent, so PeasonActivity
            // shows whatever the last successful getDetail stored.
            case R.id.layout_person_information:

                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    intent.setClass(getActivity(), PeasonActivity.class);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("headImg", headImg);
                    intent.putExtra("phone", phone);
                    intent.putExtra("apply", apply);
                    intent.putExtra("isWork", isWork);
                    intent.putExtra("isShortTerm", isShortTerm);
                    startActivity(intent);
                }
                break;
            // Does not open a screen directly; auditStatus asks the server first and only opens
            // the authentication screen for some answers.
            case R.id.layout_personal_authentication://个人认证状态
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    auditStatus();
                }
                break;
            case R.id.layout_setting:
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), SetActivity.class));
                }
                break;
            // Same flow as personal authentication but through auditStatusShop, which sends the
            // shop type and opens the store authentication screen.
            case R.id.layout_platform_entry://平台入驻
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    auditStatusShop();
                }
                break;
            case R.id.layout_expenses_record://费用记录
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    // ESWebActivity is reached from two entries that differ only in this type
                    // extra (106 here, 103 for the record entry below).
                    startActivity(new Intent(getActivity(), ESWebActivity.class)
                            .putExtra("type",106));
                }

                break;
            case R.id.layout_point_management://积分管理
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MineGongdanWebActivity.class));
                }
                break;
            case R.id.layout_resume://我的简历
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    // SharedWebActivity is opened by four entries that differ only in the type
                    // extra: 100, 101, 102 and 105.
                    startActivity(new Intent(getActivity(), SharedWebActivity.class)
                            .putExtra("type", 100));
                }

                break;
            case R.id.layout_resume_collection://简历收藏
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), SharedWebActivity.class)
                            .putExtra("type", 101));
                }
                break;
            case R.id.layout_delivery_record://投递记录
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), SharedWebActivity.class)
                            .putExtra("type", 102));
                }
                break;
            case R.id.layout_expatriate_record:
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), ESWebActivity.class)
                            .putExtra("type",103));
                }
                break;
            case R.id.layout_registration_record://报名记录
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), SharedWebActivity.class)
                            .putExtra("type", 105));
                }
                break;
            case R.id.layout_housekeeping_order://家政订单
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), HousekeepingOrderActivity.class));
                }

                break;
            // Open to everyone: the agreement screen is launched without checking isLogin.
            case R.id.layout_service_agreement://服务协议
                startActivity(new Intent(getActivity(), SharedAgreementActivity.class)
                        .putExtra("type",1));
                break;
            case R.id.layout_address_management://地址管理
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MineAddressActivity.class));
                }

                break;
            case R.id.layout_contract_service://联系客服
                // Asks for confirmation first; cancelling just dismisses the dialog, and
                // confirming starts the dial action and then dismisses it.
                new CommomDialog(getActivity(), R.style.dialog, "您是否确认联系客服?", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (!confirm) {
                            dialog.dismiss();
                        } else if (confirm) {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call itself, so no call permission is involved.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10000000000"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                }).setPositiveButton("确认").setNegativeButton("取消").setTitle("提示").show();
                break;
            case R.id.layout_document_collection://文档收藏
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), DocumentCollectionsActivity.class));
                }

                break;
            // isGcs comes from the last getDetail response, so a logged-in user whose profile has
            // not loaded yet gets the toast instead of the engineer screen.
            case R.id.tv_gongchengshi:
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    if (isGcs) {
                        startActivity(new Intent(getActivity(), MineGongchengshiActivity.class));
                    } else {
                        Toasts.show(getActivity(), "您还不是工程师");
                    }
                }

                break;

            case R.id.layout_download_video:
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), VideoDownloadActivity.class));
                }
                break;
            case R.id.layout_download_document:
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), DocumentDownloadActivity.class));
                }
                break;

            case R.id.layout_my_comment:
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MineEvaluateActivity.class));
                }

                break;

            case R.id.layout_my_focus:
                if(!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MineFollowActivity.class));
                }
                break;
        }
    }

    /**
     * Posts type user with the stored id to the audit endpoint. checking and checked each show a
     * toast and open nothing; any other applyMsg, overrule included, opens
     * AuthenticationPersonalActivity through the shared intent.
     */
    private void auditStatus() {
        OkHttpClientManager.postAsyn(HttpUrl.AUDIT_STATUS,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(getActivity());
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        // The callback can arrive after the fragment has left its activity;
                        // returning here keeps it from toasting or starting an activity without a
                        // context.
                        if (getActivity() == null) return;
                        if (response.isStatus()) {
                            if (response.getApplyMsg().equals("checking")) {
                                Toasts.show(getActivity(), "您的入驻申请正在审核中");
                            } else if (response.getApplyMsg().equals("checked")) {
                                Toasts.show(getActivity(), "您的入驻申请已通过审核");
                            } else {
                                if (response.getApplyMsg().equals("overrule")) {
                                    intent.setClass(getActivity(), AuthenticationPersonalActivity.class);
                                    startActivity(intent);
                                } else {
                                    intent.setClass(getActivity(), AuthenticationPersonalActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // A response whose status is false shows the server's message and
                            // opens no screen.
                            Toasts.show(getActivity(), response.getMessage());
                        }
                    }
                }, new OkHttpClientManager.Param("type", "user"),
                new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")));
    }

    /**
     * Same flow as auditStatus, with two differences: it sends type shop, and any applyMsg other
     * than checking or checked opens AuthenticationStoreActivity.
     */
    private void auditStatusShop() {
        OkHttpClientManager.postAsyn(HttpUrl.AUDIT_STATUS,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(getActivity());
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        if (getActivity() == null) return;
                        if (response.isStatus()) {
                            if (response.getApplyMsg().equals("checking")) {
                                Toasts.show(getActivity(), "您的入驻申请正在审核中");
                            } else if (response.getApplyMsg().equals("checked")) {
                                Toasts.show(getActivity(), "您的入驻申请已通过审核");
                            } else {
                                if (response.getApplyMsg().equals("overrule")) {
                                    intent.setClass(getActivity(), AuthenticationStoreActivity.class);
                                    startActivity(intent);
                                } else {
                                    intent.setClass(getActivity(), AuthenticationStoreActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            Toasts.show(getActivity(), response.getMessage());
                        }
                    }
                }, new OkHttpClientManager.Param("type", "shop"),
                new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")));
    }

    /**
     * Loads the profile and caches the fields that later clicks pass on to PeasonActivity. It then
     * rebuilds the header text, the avatar and the engineer flag. An answer that comes after the
     * fragment has left its activity is dropped.
     */
    private void getDetail(String userId) {

        // The only request that fills the cached profile fields; it is started from detail with
        // the id read from sp.
        OkHttpClientManager.postAsyn(HttpUrl.USERDETAIL,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only a toast here; the cached fields and header keep whatever they held
                        // before the failed request.
                        Toasts.clientEx(getActivity());
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        if (getActivity() == null) return;
                        if (response.isStatus()) {
                            nickName = response.getAppUserMsg().getNickname();
                            // The server returns a path that is prefixed with HttpUrl.BASE, so
                            // Glide and PeasonActivity both receive a full address.
                            headImg = HttpUrl.BASE + response.getAppUserMsg().getHeadImg();
                            phone = response.getAppUserMsg().getPhone();

                            apply = response.getAppUserMsg().getIsApply();
                            isWork = response.getAppUserMsg().getIsWork();
                            isStudent = response.getAppUserMsg().getIsStudent();
                            isShortTerm = response.getAppUserMsg().getIsShortTerm();

                            mTvName.setText(nickName);
                            // dontAnimate keeps the loaded picture from cross-fading into the
                            // view, and default_p covers both the wait and a failed load.
                            Glide.with(getActivity()).load(headImg)
                                    .dontAnimate()
                                    .placeholder(R.mipmap.default_p)
                                    .error(R.mipmap.default_p)
                                    .into(mHeadImageView);
                            Log.d("headimg", headImg);
                            int engineer = response.getAppUserMsg().getIsEngineer();
                            // Example: an engineer flag of 1 sets isGcs true and 0 sets it false;
                            // a value of 2 matches no case, so isGcs keeps what an earlier
                            // response set.
                            switch (engineer) {
                                case 0:
                                    isGcs = false;
                                    break;
                                case 1:
                                    isGcs = true;
                                    break;
                            }


                            // Labels are appended in a fixed order. With apply 1 and student 1 the
                            // text gets the certified label followed by the student label, each
                            // ending in a space and a tab; with both 0 it stays empty and clears
                            // the earlier description.
                            String descrString = "";
                            if(response.getAppUserMsg().getIsApply()==1){
                                descrString = descrString + "已认证"+" \t";
                            }

                            if(response.getAppUserMsg().getIsStudent()==1){
                                descrString = descrString + "  学员"+" \t";
                            }

                            mTvDescription.setText(descrString);
                        } else {
                            Toasts.show(getActivity(), response.getMessage());
                        }
                        // Reached for both a successful and a failed status, but not from onError.
                        dismissProgress();
                    }
                }, new OkHttpClientManager.Param("userId", userId)
        );
    }


}
