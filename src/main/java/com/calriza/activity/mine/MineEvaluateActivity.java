/*
 * Shows the signed-in user's evaluations in a list that can be pulled to refresh and loads more
 * rows page by page from the server. The user id comes from the "userInfo" preferences. initData
 * requests page 1, and the refresh and load-more listeners reset or advance the shared page
 * counter before calling getEvalute. Each response puts only that page in evaluate, while
 * evaluateAll gathers every page shown so far and backs the adapter. The adapter is rebuilt on
 * page 1 and only told to update on later pages.
 */
package com.calriza.activity.mine;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calriza.R;
import com.calriza.adapter.EvaluteAdapter;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.EvaluateBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class MineEvaluateActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.rcy_evaluate)
    RecyclerView rcyEvaluate;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    private SharedPreferences sp;
    /**
     * Holds only the most recently received page, and load-more uses its size to decide whether
     * more pages may exist.
     */
    private List<EvaluateBean> evaluate;
    private EvaluteAdapter evaluteAdapter;
    private int page = 1;
    /**
     * Gathers the rows of all loaded pages. The adapter is built on this list, so it is cleared
     * and appended to in place rather than replaced.
     */
    private List<EvaluateBean> evaluateAll;

    @Override
    public void initViews() {
        StatusBarUtil.setLightMode(this,false);
        setContentView(R.layout.activity_mine_evaluate);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        evaluate = new ArrayList<>();
        evaluateAll = new ArrayList<>();
    }

    @Override
    public void initData() {
        tvTobTitle.setText("我的评价");
        getEvalute(sp.getString(Contents.UID, ""), page);
        //刷新
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                evaluate.clear();
                getEvalute(sp.getString(Contents.UID, ""), page);
                // Closes the refresh indicator after a 2000 ms delay, whether or not the request
                // has returned by then.
                refreshLayout.finishRefresh(2000);
            }
        });
        //加载
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // A last page shorter than 10 rows is taken to mean the server has no more. For
                // example, a page of 7 rows stops loading, while a full page of 10 moves on to the
                // next page.
                if (evaluate.size() < 10) {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    page++;
                    getEvalute(sp.getString(Contents.UID, ""), page);
                    refreshlayout.finishLoadMore(2000);
                }
            }
        });


    }

    @OnClick(R.id.layout_left)
    public void onViewClicked() {
        finish();
    }


    /**
     * The page parameter shadows the field, so each callback sees the page this request asked for,
     * even if a listener changes the field before the response arrives.
     */
    private void getEvalute(String uid, final int page) {
        //评价
        OkHttpClientManager.postAsyn(HttpUrl.EVALUTE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(MineEvaluateActivity.this);
                // Rolls the field back after a failed load-more. For example, a failed request for
                // page 3 sets page to 2, so the next pull asks for page 3 again. A failed page 1
                // leaves the counter as it is.
                if (page > 1) {
                    MineEvaluateActivity.this.page = page - 1;
                }
            }

            @Override
            public void onResponse(ResponsBean response) {
                if (response.isStatus()) {
                    evaluate.clear();
                    evaluate = response.getMyComments();
                    rcyEvaluate.setLayoutManager(new LinearLayoutManager(getContext()));
                    if (page == 1) {
                        // Page 1 drops earlier rows and attaches a new adapter. evaluateAll copies
                        // the rows with addAll, so clearing evaluate on the next response does not
                        // empty the list on screen.
                        evaluateAll.clear();
                        evaluateAll.addAll(evaluate);
                        evaluteAdapter = new EvaluteAdapter(getContext(), evaluateAll);
                        rcyEvaluate.setItemAnimator(new DefaultItemAnimator());
                        rcyEvaluate.setAdapter(evaluteAdapter);
                    } else {
                        evaluateAll.addAll(evaluate);
                        rcyEvaluate.setItemAnimator(new DefaultItemAnimator());
                        evaluteAdapter.updata();
                    }
                }
            }
        }, new OkHttpClientManager.Param("userId", uid)
                , new OkHttpClientManager.Param("page", "" + page));

    }
}
