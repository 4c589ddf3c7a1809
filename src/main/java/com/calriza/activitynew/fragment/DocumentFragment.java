/*
 * Shows a paged list of document resources for one category. initData builds an empty list, shares
 * it with a DocumentAdapter in a vertical RecyclerView, reads the category id from the fragment
 * arguments and requests page 0. Each load-more gesture increments currpage and posts another
 * request. Successful replies append their items to the shared list, so pages add up rather than
 * replace one another, while a failed request steps currpage back. The views are bound in
 * onCreateView, and initData relies on that binding having run first.
 */
package com.calriza.activitynew.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.maxb.base.BaseFragment;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.calriza.R;
import com.calriza.activitynew.adapter.DocumentAdapter;
import com.calriza.client.HttpUrl;
import com.calriza.client.model.ResourceModel;
import com.calriza.client.model.ResponseData;
import com.calriza.model.Toasts;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档
 */
public class DocumentFragment extends BaseFragment {


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.hint)
    TextView mHint;
    @BindView(R.id.srl_resource)
    SmartRefreshLayout srl_resource;
    /**
     * Wraps resourceModelList itself, so adding to that list and calling notifyDataSetChanged is
     * how new rows appear.
     */
    private DocumentAdapter documentAdapter;
    /**
     * Category id sent as itemCatId with every request; initData replaces it with the ItemCatId
     * argument.
     */
    private String itemCatId = "";
    private List<ResourceModel> resourceModelList;
    /**
     * Zero-based page index sent as pageNum; it starts at 0 and grows by one with each load-more.
     */
    private int currpage;
    private int pagesize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated views to the root returned by the base class; mRecyclerView and
        // srl_resource are null until this runs, and initData uses both.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initAction() {

    }

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource, null);
        return view;
    }

    @Override
    public void initData() {
        currpage = 0;
        pagesize = 20;
        resourceModelList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        documentAdapter = new DocumentAdapter(getActivity(), resourceModelList);
        mRecyclerView.setAdapter(documentAdapter);
        // The arguments bundle must hold an ItemCatId string; it is read before the first request
        // so that page 0 is already filtered by category.
        itemCatId = getArguments().getString("ItemCatId");
        // Loads page 0 at once, with pagesize 20.
        getResourceDocument();
        srl_resource.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Increments before the request so that it asks for the next page: after page 0,
                // the first load-more sends pageNum 1.
                currpage++;
                getResourceDocument();
            }
        });

    }

    //获取文档数据
    private void getResourceDocument() {
        // Asynchronous POST to Resource_Data with itemType 2, the only parameter that differs from
        // the video request; currpage and itemCatId are turned into strings here, so later changes
        // do not affect a request already sent.
        OkHttpClientManager.postAsyn(HttpUrl.Resource_Data,
                new OkHttpClientManager.ResultCallback<ResponseData>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(getActivity());
                        srl_resource.finishLoadMore();
                        // The next load-more asks for the page that failed again.
                        if (currpage > 0) currpage--;
                    }

                    @Override
                    public void onResponse(ResponseData responseData) {
                        // Ends the load-more animation for every reply, whatever its result code,
                        // so the user can trigger another load-more.
                        srl_resource.finishLoadMore();
                        // Only result code 0000 counts as success; any other code leaves the list
                        // unchanged, shows no message and keeps the advanced currpage.
                        if (responseData.getResult().equals("0000")) {
                            try {
                                // Serializes the untyped data to JSON text with Gson, picks out
                                // the itemList array with org.json, then has Gson map that array
                                // to typed ResourceModel items.
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(responseData.getData()));
                                JSONArray array = jsonObject.optJSONArray("itemList");
                                List<ResourceModel> datalist = new Gson().fromJson(array.toString(),
                                        new TypeToken<List<ResourceModel>>() {
                                        }.getType());
                                if (datalist != null) {
                                    setAdapter(datalist);
                                }
                            } catch (JSONException e) {
                                // A JSON failure is only logged; the list keeps its earlier pages
                                // and currpage is not stepped back.
                                e.printStackTrace();

                            }
                        }
                    }
                },
                new OkHttpClientManager.Param("itemCatId", itemCatId),//类型Id
                new OkHttpClientManager.Param("itemType", "2"),
                new OkHttpClientManager.Param("typeFlag", "0"),
                new OkHttpClientManager.Param("pageNum", "" + currpage),
                new OkHttpClientManager.Param("pageSize", "" + pagesize)
        );
    }

    /**
     * Appends rather than replaces, so each page follows the ones already shown; an empty page
     * adds nothing but still triggers a redraw.
     */
    private void setAdapter(List<ResourceModel> datalist) {
        resourceModelList.addAll(datalist);
        documentAdapter.notifyDataSetChanged();
    }
}
