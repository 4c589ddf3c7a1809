/*
 * Shows either a document resource center or a video center, chosen by the intent's "type" extra,
 * as a filtered banner carousel above tabs paged by a ViewPager. initData starts two independent
 * POST requests: getAllBanner fills the banner and urlParamList, and getResourceMenu builds the
 * category list that setTabLayout turns into tabs and one fragment per category. The mode in
 * `type` decides the banner filter, the catType request parameter, the fragment class and the
 * detail screen a banner tap opens. Tapping the left header area goes back.
 */
package com.calriza.activitynew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriza.R;
import com.calriza.activitynew.adapter.MyFragmentPagerAdapter;
import com.calriza.activitynew.fragment.DocumentFragment;
import com.calriza.activitynew.fragment.VideoFragment;
import com.calriza.client.HttpUrl;
import com.calriza.client.model.AllMenuModel;
import com.calriza.client.model.BannerModel;
import com.calriza.client.model.MenuModel;
import com.calriza.client.model.ResponseData;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ResourceCenterActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTitle;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.resource_banner)
    Banner mBanner;

    /**
     * Mode flag: 5 means document resources; any other value is treated as video.
     */
    private int type;
    /**
     * Holds each shown banner's target id, filled in the same order as the banner images so a
     * banner position indexes its own entry.
     */
    private List<String> urlParamList = new ArrayList<>();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color2);
        StatusBarUtil.setLightMode(this, true);
        setContentView(R.layout.activity_resource_center);
    }

    @Override
    public void initData() {
        // A missing extra defaults to 5, so the document mode is used unless a caller passes
        // another value.
        type = getIntent().getIntExtra("type", 5);

        tvTitle.setText(type == 5 ? "资源中心" : "视频中心");
        getAllBanner();

        getResourceMenu();

        mBanner.setOnBannerListener(position -> {
            // A banner whose target id is empty does nothing when tapped; otherwise its id is
            // passed as "ResourceModelId" to the detail screen for the current mode.
            if (!TextUtils.isEmpty(urlParamList.get(position))) {
                if (type == 5) {
                    startActivity(new Intent(ResourceCenterActivity.this, DetailDocumentActivity.class).
                            putExtra("ResourceModelId", urlParamList.get(position)));
                } else {
                    startActivity(new Intent(ResourceCenterActivity.this, DetailVideoActivity.class).
                            putExtra("ResourceModelId", urlParamList.get(position)));
                }
            }

        });

    }


    @OnClick({R.id.layout_left})
    public void onClick(View v) {
        if (v.getId() == R.id.layout_left) {
            onBackPressed();
        }
    }

    private void getAllBanner() {
        // The progress indicator is dismissed on both the error and the response path.
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.All_Banner, new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(ResourceCenterActivity.this);
                dismissProgress();
            }

            @Override
            public void onResponse(ResponseData responseData) {
                dismissProgress();
                // "0000" is the success code; any other result shows the server's message instead.
                if (responseData.getResult().equals("0000")) {
                    // Converts the response data into typed BannerModel objects by writing it back
                    // to JSON and parsing it with a list TypeToken.
                    List<BannerModel> bannerModelList =
                            new Gson().fromJson(new Gson().toJson(responseData.getData()),
                                    new TypeToken<List<BannerModel>>() {
                                    }.getType());
                    List<String> imageList = new ArrayList<>();
                    for (int i = 0; i < bannerModelList.size(); i++) {
                        // Keeps only banners of the current mode's kind ("ResourceInfo" for type
                        // 5, "VideoInfo" otherwise), adding image and target id together to keep
                        // both lists index-aligned; a relative image path is prefixed with
                        // NewApiUrl.
                        if (type == 5) {
                            if (bannerModelList.get(i).getBannerType().equals("ResourceInfo")) {
                                imageList.add(HttpUrl.NewApiUrl + bannerModelList.get(i).getImgUrl());
                                urlParamList.add(bannerModelList.get(i).getUrlParam());
                            }
                        } else {
                            if (bannerModelList.get(i).getBannerType().equals("VideoInfo")) {
                                imageList.add(HttpUrl.NewApiUrl + bannerModelList.get(i).getImgUrl());
                                urlParamList.add(bannerModelList.get(i).getUrlParam());
                            }
                        }

                    }
                    mBanner.setImages(imageList).setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            // FIT_XY stretches each image to fill the banner bounds regardless of
                            // aspect ratio.
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            Glide.with(context).load(path).into(imageView);
                        }
                    }).setDelayTime(2000).start();


                } else {
                    Toasts.show(ResourceCenterActivity.this, responseData.getMsg());
                }
            }
        });
    }

    /**
     * 获取资源中心菜单
     */
    private void getResourceMenu() {
        OkHttpClientManager.postAsyn(HttpUrl.Resource_Menu, new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(ResourceCenterActivity.this);
            }

            @Override
            public void onResponse(ResponseData responseData) {
                // Any exception while handling the response is caught and only printed, so the
                // screen is left without tabs; this includes an empty menu list, where get(0)
                // throws.
                try {
                    if (responseData.getResult().equals("0000")) {
                        List<AllMenuModel> allMenuModel =
                                new Gson().fromJson(new Gson().toJson(responseData.getData()),
                                        new TypeToken<List<AllMenuModel>>() {
                                        }.getType());

                        // Only the first top-level menu is used; its child list (none when absent)
                        // becomes the tabs.
                        AllMenuModel firstMenu = allMenuModel.get(0);
                        LinkedList<MenuModel> modelLinkedList = firstMenu.getcList() != null ? firstMenu.getcList() : new LinkedList<MenuModel>();
                        MenuModel menuModel = new MenuModel();
                        menuModel.setItemCatId("");
                        menuModel.setItemCatName("全部分类");
                        // Prepends a tab with an empty ItemCatId ahead of the real categories;
                        // with three child categories, for example, four tabs and four fragments
                        // result, the first getting ItemCatId "".
                        modelLinkedList.addFirst(menuModel);
                        if (modelLinkedList != null) {
                            setTabLayout(modelLinkedList);
                        }
                    } else {
                        Toasts.show(ResourceCenterActivity.this, responseData.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new OkHttpClientManager.Param("catType", type == 5 ? "2" : "3"));
    }

    /**
     * 设置 tablayout
     */
    private void setTabLayout(LinkedList<MenuModel> modelLinkedList) {
        // Titles and fragments are built in the list's order, so tab i, its title and fragment i
        // all refer to category i.
        String[] titles = new String[modelLinkedList.size()];
        for (int i = 0; i < modelLinkedList.size(); i++) {
            titles[i] = modelLinkedList.get(i).getItemCatName();
        }
        mTabLayout.removeAllTabs();
        for (int i = 0; i < titles.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[i]));
        }
        // The tabs are linked to the ViewPager before its adapter is set; the adapter below is
        // given the same titles array.
        mTabLayout.setupWithViewPager(mViewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        if (type == 5) {
            for (int i = 0; i < titles.length; i++) {
                DocumentFragment documentFragment = new DocumentFragment();
                Bundle bundle = new Bundle();
                // Each fragment receives its category id under "ItemCatId" as its only argument.
                bundle.putString("ItemCatId", modelLinkedList.get(i).getItemCatId());
                documentFragment.setArguments(bundle);
                fragmentList.add(documentFragment);
            }
        } else {
            for (int i = 0; i < titles.length; i++) {
                VideoFragment videoFragment = new VideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ItemCatId", modelLinkedList.get(i).getItemCatId());
                videoFragment.setArguments(bundle);
                fragmentList.add(videoFragment);
            }

        }

        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), titles, fragmentList);
        mViewPager.setAdapter(myFragmentPagerAdapter);
    }

}
