/*
 * Builds the home screen: a fixed grid of menu entries, then two requests whose replies fill the
 * banner and the two recommendation lists. initData must run before initAction, because the reply
 * handlers set adapters on RecyclerViews whose layout managers initData installs. Every list
 * shares one inner adapter that keeps an image, a title, an optional summary and a target Intent
 * per row, and starts that Intent on tap. The web helper builds the Intents for SharedWebActivity,
 * which picks its page from the integer "type" extra.
 */
package com.calriza.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.maxb.base.BaseFragment;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.calriza.R;
import com.calriza.activitynew.BasicActivity;
import com.calriza.activitynew.activity.ResourceCenterActivity;
import com.calriza.activitynew.activity.SharedWebActivity;
import com.calriza.activitynew.activity.ShopWebActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.model.BannerModel;
import com.calriza.client.model.RecommendModel;
import com.calriza.client.model.ResponseData;
import com.calriza.model.Toasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the banner, a menu of the screens the home page leads to, and the new courses and
 * recommendations. Not annotated: HomeFragment_ViewBinding sets the views.
 */
public class HomeFragment extends BaseFragment {

    View mMenuView;
    View mNewCourseView;
    View mRecommendView;
    Banner baHomeBanner;
    RecyclerView menuRecyclerView;
    RecyclerView courseRecyclerView;
    RecyclerView hotRecyclerView;

    /**
     * Inflated without a parent, so root layout params in the XML are not applied against a
     * container here.
     */
    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void initData() {
        // Taken once and reused, so every menu Intent below is built against the same activity.
        Context c = getActivity();
        ItemAdapter menu = new ItemAdapter(R.layout.item_home_menu);
        // web(n) gives the shared web page with type n; the menu uses types 1, 2, 4 and 7, and the
        // recommendations use 9 and 10.
        menu.add(R.mipmap.ic_menu_school, "学校介绍", null, web(1));
        menu.add(R.mipmap.ic_menu_course, "课程", null, web(2));
        menu.add(R.mipmap.ic_menu_certificate, "证书", null, web(4));
        menu.add(R.mipmap.ic_menu_industry, "行业资讯", null, web(7));
        menu.add(R.mipmap.ic_menu_resource, "资源中心", null, new Intent(c, ResourceCenterActivity.class).putExtra("type", 5));
        menu.add(R.mipmap.ic_menu_video, "视频中心", null, new Intent(c, ResourceCenterActivity.class).putExtra("type", 6));
        menu.add(R.mipmap.ic_menu_shop, "商城", null, new Intent(c, ShopWebActivity.class));
        menu.add(R.mipmap.ic_menu_classify, "分类", null, new Intent(c, BasicActivity.class).putExtra("type", BasicActivity.CLASSIFY));
        menu.add(R.mipmap.ic_menu_service, "服务", null, new Intent(c, BasicActivity.class).putExtra("type", BasicActivity.SERVICE));
        // Five columns, so the nine entries fill one full row of five and a second row of four.
        menuRecyclerView.setLayoutManager(new GridLayoutManager(c, 5));
        menuRecyclerView.setAdapter(menu);
        courseRecyclerView.setLayoutManager(new LinearLayoutManager(c));
        hotRecyclerView.setLayoutManager(new LinearLayoutManager(c));
    }

    /**
     * Both requests go out at once and their replies may arrive in either order; each reply
     * touches only its own views.
     */
    @Override
    public void initAction() {
        getBanner();
        getRecommend();
    }

    private Intent web(int type) {
        return new Intent(getActivity(), SharedWebActivity.class).putExtra("type", type);
    }

    private void getBanner() {
        OkHttpClientManager.postAsyn(HttpUrl.All_Banner, new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(getActivity());
            }

            @Override
            public void onResponse(ResponseData data) {
                // Any code other than "0000" shows the server's message and leaves the banner
                // unset.
                if (!data.getResult().equals("0000")) {
                    Toasts.show(getActivity(), data.getMsg());
                    return;
                }
                // data is typed Object, so Gson has built it as generic maps and lists; writing it
                // back to JSON and reading it with a TypeToken yields typed BannerModel objects.
                List<BannerModel> banners = new Gson().fromJson(new Gson().toJson(data.getData()),
                        new TypeToken<List<BannerModel>>() {
                        }.getType());
                List<String> images = new ArrayList<>();
                for (BannerModel banner : banners) {
                    // The server sends paths, so each is prefixed with NewApiUrl to make a
                    // loadable URL.
                    images.add(HttpUrl.NewApiUrl + banner.getImgUrl());
                }
                // The loader stretches each image to the view with FIT_XY; setDelayTime(3000)
                // turns pages every three seconds.
                baHomeBanner.setImages(images).setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        Glide.with(context).load(path).into(imageView);
                    }
                }).setDelayTime(3000).start();
            }
        }, new OkHttpClientManager.Param("key", "home"));
    }

    /**
     * Courses open their page (type 10, "lessonId"), the other recommendations their news page
     * (type 9, "newsId").
     */
    private void getRecommend() {
        OkHttpClientManager.postAsyn(HttpUrl.Home_Recommend_New, new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(getActivity());
            }

            @Override
            public void onResponse(ResponseData data) {
                if (!data.getResult().equals("0000")) {
                    Toasts.show(getActivity(), data.getMsg());
                    return;
                }
                List<RecommendModel> list = new Gson().fromJson(new Gson().toJson(data.getData()),
                        new TypeToken<List<RecommendModel>>() {
                        }.getType());
                // Both lists use the same row layout; only the target page differs.
                ItemAdapter courses = new ItemAdapter(R.layout.item_image_text);
                ItemAdapter news = new ItemAdapter(R.layout.item_image_text);
                for (RecommendModel m : list) {
                    String image = HttpUrl.NewApiUrl + m.getImgUrl();
                    // Compared with "course" as the receiver, so a null type falls to the news
                    // branch instead of throwing.
                    if ("course".equals(m.getRecommendType())) {
                        courses.add(image, m.getTitle(), m.getSummary(), web(10).putExtra("lessonId", m.getUrlParam()));
                    } else {
                        news.add(image, m.getTitle(), m.getSummary(), web(9).putExtra("newsId", m.getUrlParam()));
                    }
                }
                // Fresh adapters replace any set earlier, so a repeated call rebuilds both lists
                // rather than appending.
                courseRecyclerView.setAdapter(courses);
                hotRecyclerView.setAdapter(news);
            }
        });
    }

    /**
     * Entries of one home list: an image (a resource id or a URL), a title, a line under it
     * (none in the menu), and the screen a tap opens.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
        /**
         * The four lists are parallel: index i of each describes row i, and only add writes to
         * them.
         */
        private final int layout;
        private final List<Object> images = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        private final List<String> summaries = new ArrayList<>();
        private final List<Intent> targets = new ArrayList<>();

        ItemAdapter(int layout) {
            this.layout = layout;
        }

        /**
         * Appends to all four lists together, which keeps their lengths equal; getItemCount relies
         * on that.
         */
        void add(Object image, String title, String summary, Intent target) {
            images.add(image);
            titles.add(title);
            summaries.add(summary);
            targets.add(target);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            Object image = images.get(position);
            // An Integer is a drawable resource id, as the menu passes; anything else, such as a
            // URL string, goes to Glide.
            if (image instanceof Integer) {
                holder.image.setImageResource((Integer) image);
            } else {
                Glide.with(getActivity()).load(image).into(holder.image);
            }
            holder.title.setText(titles.get(position));
            // findViewById gives null for a layout with no tv_summary view, so this check lets a
            // layout go without one.
            if (holder.summary != null) {
                holder.summary.setText(summaries.get(position));
            }
            // The lambda captures the position bound here, so a tap opens the Intent stored at
            // that index.
            holder.itemView.setOnClickListener(v -> startActivity(targets.get(position)));
        }

        @Override
        public int getItemCount() {
            // Any of the four lists would do, since add keeps them the same length.
            return titles.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView title;
            final TextView summary;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.iv_img);
                title = view.findViewById(R.id.tv_title);
                summary = view.findViewById(R.id.tv_summary);
            }
        }
    }
}
