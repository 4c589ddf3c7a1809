/*
 * Shows the services and service providers the user follows in one RecyclerView, switched by two
 * tabs. Each onResume fetches both lists with the stored user id. The response replaces the shop
 * and good fields and runs onTabSelected again for the current tab, which builds a fresh adapter
 * over the list that tab shows. Tab position 0 shows good with FollowGoodAdapter, and position 1
 * shows shop with FllowShopAdapter.
 */
package com.calriza.activity.mine;

import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.adapter.FllowShopAdapter;
import com.calriza.adapter.FollowGoodAdapter;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.GoodDetailBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.client.bean.ShopBean;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MineFollowActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.tb_follow_tab)
    TabLayout tbFollowTab;
    /**
     * Tab captions in display order. The index of each caption is the position that onTabSelected
     * switches on.
     */
    private String[] followTab = {"服务", "服务商"};
    @BindView(R.id.rcy_follow)
    RecyclerView rcyFollow;
    private FllowShopAdapter fllowShopAdapter;
    private FollowGoodAdapter followGoodAdapter;
    private List<ShopBean> shop;
    private List<GoodDetailBean> good;
    private SharedPreferences sp;

    @Override
    public void initViews() {
        StatusBarUtil.setLightMode(this,false);
        setContentView(R.layout.activity_follow);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        shop = new ArrayList<>();
        good = new ArrayList<>();

    }

    @Override
    public void initData() {
        tvTobTitle.setText("我的关注");

        // The listener is attached before the tabs are added. TabLayout selects the first tab
        // added, so adding it already fires onTabSelected and sets up an adapter over the still
        // empty good list.
        tbFollowTab.setOnTabSelectedListener(this);
        for (int i = 0; i < followTab.length; i++) {
            tbFollowTab.addTab(tbFollowTab.newTab().setText(followTab[i]));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here reloads both lists each time the screen comes back to the front, not only
        // when it is first created.
        getFollow();
    }

    @OnClick(R.id.layout_left)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A new layout manager and adapter are created on every selection, so a switch of tabs
        // always shows the current contents of the list fields.
        switch (tab.getPosition()) {
            case 0:
                rcyFollow.setLayoutManager(new LinearLayoutManager(this));
                followGoodAdapter = new FollowGoodAdapter(this, good);
                rcyFollow.setAdapter(followGoodAdapter);
                break;
            case 1:
                rcyFollow.setLayoutManager(new LinearLayoutManager(this));
                fllowShopAdapter = new FllowShopAdapter(this, shop);
                rcyFollow.setAdapter(fllowShopAdapter);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * 我的关注
     */
    private void getFollow() {
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.FOLLOW, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(MineFollowActivity.this);
                dismissProgress();
            }

            @Override
            public void onResponse(ResponsBean response) {
                dismissProgress();
                if (response.isStatus()) {
                    // The fields are reassigned rather than filled, so adapters built earlier
                    // still point at the old lists. The onTabSelected call below binds the visible
                    // tab to the new data.
                    shop = response.getFollowShopList();
                    good = response.getFollowGoodList();
                    onTabSelected(tbFollowTab.getTabAt(tbFollowTab.getSelectedTabPosition()));

                }
            }
        }, new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")));
    }
}
