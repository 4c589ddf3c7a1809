/*
 * Lists the user's payment records, with pull-to-refresh and page-by-page loading from the server.
 * getRecord posts the stored user id and the requested page. Each response puts that page alone in
 * bill and appends it to bills, the list that RecordAdapter shows. Refresh resets the shared page
 * counter to 1 and empties bills first, load-more advances the counter, and a failed load-more
 * steps it back.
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
import com.calriza.adapter.RecordAdapter;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.BillBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class MineRecordActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTobTitle;
    @BindView(R.id.rcy_record)
    RecyclerView rcyRecord;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    private SharedPreferences sp;
    /**
     * Holds only the last page received, and its size decides whether load-more asks for another
     * page.
     */
    private List<BillBean> bill;
    private RecordAdapter recordAdapter;
    private int page=1;
    /**
     * Holds every row shown so far. RecordAdapter reads this list, so it is cleared and appended
     * to rather than replaced.
     */
    private List<BillBean> bills;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_mine_record);
        StatusBarUtil.setLightMode(this,false);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        bill = new ArrayList<>();
        bills = new ArrayList<>();

    }

    @Override
    public void initData() {
        tvTobTitle.setText("消费记录");
        getRecord(sp.getString(Contents.UID, ""), page );
        // Starts the pull-down refresh animation as the screen opens, in addition to the direct
        // request for the first page just above.
        refresh.autoRefresh();
        //刷新
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page=1;
                bills.clear();
                // Tells an existing adapter that bills is now empty, so no old rows stay on screen
                // while page 1 reloads. Before the first successful response there is no adapter
                // yet.
                if (recordAdapter != null) {
                    recordAdapter.updata();
                }
                getRecord(sp.getString(Contents.UID, ""), page );
                refreshLayout.finishRefresh(2000);
            }
        });
        //加载
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // A last page of fewer than 10 rows means the end was reached. For example, 4 rows
                // ends loading, while exactly 10 rows requests page + 1.
                if (bill.size() < 10) {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    page++;
                    getRecord(sp.getString(Contents.UID, ""), page);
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
     * page is final, so the callbacks check the page this request asked for rather than the field,
     * which the listeners may already have changed.
     */
    private void getRecord(String userid, final int page) {
        //消费记录
        OkHttpClientManager.postAsyn(HttpUrl.RECORD, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(MineRecordActivity.this);
                if (page > 1) {
                    // Undoes the increment from a failed load-more. For example, a failed page 5
                    // leaves the field at 4, so the next attempt requests page 5 again.
                    MineRecordActivity.this.page = page - 1;
                }

            }

            @Override
            public void onResponse(ResponsBean response) {
                if (response.isStatus()) {
                    bill.clear();
                    bill = response.getPaymentRecord();
                    rcyRecord.setLayoutManager(new LinearLayoutManager(getContext()));
                    // The first page creates the adapter over bills, and later pages append to
                    // bills and refresh the adapter already attached.
                    if (page==1){
                        bills.clear();
                        bills.addAll(bill);
                        recordAdapter = new RecordAdapter(getContext(), bills);
                        rcyRecord.setItemAnimator(new DefaultItemAnimator());
                        rcyRecord.setAdapter(recordAdapter);
                    }else {
                        bills.addAll(bill);
                        rcyRecord.setItemAnimator(new DefaultItemAnimator());
                        recordAdapter.updata();
                    }
                }

            }
        }, new OkHttpClientManager.Param("userId", userid)
                , new OkHttpClientManager.Param("page", "" + page));

    }
}
