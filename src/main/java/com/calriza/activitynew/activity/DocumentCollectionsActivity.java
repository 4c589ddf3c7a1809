/*
 * Shows the signed-in user's saved documents in a list and lets the user remove one. initData
 * reads the user id from the "userInfo" preferences. getDocumentCollections then posts that id
 * with item type "2". On result "0000" it turns the response data into ResourceModel objects and
 * hands them to setAdapter. The adapter's cancel callback stores the tapped row in mPosition and
 * calls documentCollection, which posts that item's id. On success, documentCollection removes
 * whatever index mPosition holds when the reply arrives and refreshes the adapter.
 */
package com.calriza.activitynew.activity;

import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriza.R;
import com.calriza.activitynew.adapter.DocumentCollectionsAdapter;
import com.calriza.client.HttpUrl;
import com.calriza.client.model.ResourceModel;
import com.calriza.client.model.ResponseData;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.util.StatusBarUtil;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DocumentCollectionsActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView tvTitle;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private SharedPreferences sp;
    private List<ResourceModel> resourceModelList;
    private DocumentCollectionsAdapter documentCollectionsAdapter;
    private int mPosition = 0;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_document_collections);
        StatusBarUtil.setLightMode(this,false);
    }

    @Override
    public void initData() {
        tvTitle.setText("文档收藏");
        // sp must be set before the first request because both requests read the user id from it;
        // when no id is stored, an empty string is sent.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        getDocumentCollections();
    }

    @OnClick({R.id.layout_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                onBackPressed();
                break;
        }
    }

    private void getDocumentCollections() {
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.Resource_collection_list, new OkHttpClientManager.ResultCallback<ResponseData>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(DocumentCollectionsActivity.this);
            }

            @Override
            public void onResponse(ResponseData response) {
                dismissProgress();
                if (response.getResult().equals("0000")){
                    try {
                        // The data is serialised back to JSON with Gson and parsed as a JSONArray
                        // before Gson reads it as a list. A payload that is not an array throws
                        // JSONException here, which is only logged, so resourceModelList keeps its
                        // earlier value.
                        JSONArray data = new JSONArray(new Gson().toJson(response.getData()));
                        resourceModelList = new Gson().fromJson(data.toString(), new TypeToken<List<ResourceModel>>(){}.getType());
                        // Only a non-null list reaches setAdapter; an empty array still yields an
                        // empty list and an empty screen.
                        if (resourceModelList != null){
                            setAdapter();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")),
                new OkHttpClientManager.Param("itemType", "2"));
    }

    private void documentCollection(){
        showProgress();
        OkHttpClientManager.postAsyn(HttpUrl.Resource_collection, new OkHttpClientManager.ResultCallback<ResponseData>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toasts.clientEx(DocumentCollectionsActivity.this);
            }

            @Override
            public void onResponse(ResponseData response) {
                dismissProgress();
                if (response.getResult().equals("0000")){
                    Toasts.show(DocumentCollectionsActivity.this,"取消收藏成功");
                    // Removes the row at the index saved when cancel was tapped, then passes the
                    // same list object to the adapter so the activity and the adapter stay in
                    // step.
                    resourceModelList.remove(mPosition);
                    documentCollectionsAdapter.update(resourceModelList);
                }
            }
        }, new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")),
                new OkHttpClientManager.Param("itemId", resourceModelList.get(mPosition).getItemId()));
    }


    private void setAdapter(){
        // The adapter and layout manager are created once; later loads only pass in the new list.
        if (documentCollectionsAdapter == null){
            documentCollectionsAdapter = new DocumentCollectionsAdapter(this, resourceModelList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(documentCollectionsAdapter);
        }else {
            documentCollectionsAdapter.update(resourceModelList);
        }
        // The listener is set again on every call, replacing the previous one with an equal
        // callback.
        documentCollectionsAdapter.setOnCancelListener(new DocumentCollectionsAdapter.OnCancelListener() {
            @Override
            public void onCancel(final int position) {
               mPosition = position;
               documentCollection();
            }
        });
    }

}
