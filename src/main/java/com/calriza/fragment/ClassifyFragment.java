/*
 * Fragment for a two-pane category screen: a ListView of categories on the left and a RecyclerView
 * of the same data on the right, kept in step in both directions. initData opens the userInfo
 * preferences and then posts a runnable that sends two asynchronous POSTs. One POST fetches the
 * default city, shows it and saves it; the other fetches the category list and builds both
 * adapters and a grouping item decoration. Tapping a left item selects the same index on the
 * right, and the decoration's title callback moves the left selection to the category with that
 * name. Header clicks open city choice, search or messages; messages need a stored user id.
 */
package com.calriza.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.base.maxb.base.BaseFragment;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.activity.CheckCityActivity;
import com.calriza.activity.LoginActivity;
import com.calriza.adapter.AdapterLeft;
import com.calriza.adapter.AdapterRight;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ClassifyBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Contents;
import com.calriza.model.ItemDecoration;
import com.calriza.model.Toasts;
import com.calriza.webviewactivity.home.MessageWebActivity;
import com.calriza.webviewactivity.home.SearchWebActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

/**
 * 分类
 */

public class ClassifyFragment extends BaseFragment {

    @BindView(R.id.listview_left)
    ListView listViewLeft;
    @BindView(R.id.rcy_right)
    RecyclerView rcyRight;
    @BindView(R.id.tv_location)
    TextView mLocationTextView;
    /**
     * Holds the last group title pushed to the left list, so the same title reported again causes
     * no new selection.
     */
    private String mCurTitle = "";
    private String mCity = "";
    /**
     * Gains the indices 0..n-1 on each successful category response and is handed to the right
     * adapter; it is only appended to here.
     */
    private ArrayList<Integer> titlePosList = new ArrayList<>();
    private AdapterRight mAdapterRight;
    private AdapterLeft mAdapterLeft;
    /**
     * Bound to the looper of the thread that constructs the fragment, and used only to post
     * getData.
     */
    private Handler handler = new Handler();
    /**
     * Opened in initData and read by the click handler and the city callback, so initData must run
     * before either of them.
     */
    private SharedPreferences sp;

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout parameters from the XML are not applied.
        return inflater.inflate(R.layout.fragment_classify, null);
    }


    @Override
    public void initAction() {
    }

    @Override
    public void initData() {
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Posted rather than called directly, so both requests start on a later turn of the
        // handler's looper.
        handler.post(getData);
    }

    /**
     * Starts both requests one after the other; they are independent and can complete in either
     * order.
     */
    private Runnable getData = new Runnable() {
        @Override
        public void run() {
            getDefaultCity();
            getClassify();
        }
    };

    /**
     * Assigned in onCreateView and used to release the bindings in onDestroyView.
     */
    Unbinder unbinder;

    @OnClick({R.id.tv_location, R.id.iv_more, R.id.ll_search, R.id.tv_home_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // tv_location and iv_more share one case, so both open city selection with request
            // code 3, which onActivityResult matches.
            case R.id.tv_location:
            case R.id.iv_more:
                Intent intent = new Intent(getActivity(), CheckCityActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), SearchWebActivity.class));
                break;
            case R.id.tv_home_message:
                // An empty stored user id counts as logged out, so the login screen opens instead
                // of messages.
                if (sp.getString(Contents.UID, "").equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), MessageWebActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with request code 3 and non-null data updates the label, whatever the
        // resultCode; mCity and the saved preference stay unchanged.
        if (requestCode == 3 && data != null) {
            mLocationTextView.setText(data.getStringExtra("city"));
        }
    }

    /**
     * 获取默认城市
     */
    private void getDefaultCity() {
        // Sends no parameters; on error only a toast is shown and the label keeps its text.
        OkHttpClientManager.postAsyn(HttpUrl.DEFAULTCITY,
                new OkHttpClientManager.ResultCallback<ResponsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(getActivity());
                    }

                    @Override
                    public void onResponse(ResponsBean response) {
                        // When status is false, the city, the label and the preferences all stay
                        // as they were.
                        if (response.isStatus()) {
                            mCity = response.getCity().getCityName();
                            mLocationTextView.setText(mCity);
                            Log.e("mCity", mCity);
                            // The city is saved under the key "city" in the same userInfo file
                            // that holds the user id, and commit writes it synchronously.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("city", mCity);
                            editor.commit();
                        }
                    }
                });
    }

    /**
     * 分类
     */
    private void getClassify() {
        OkHttpClientManager.postAsyn(HttpUrl.CLASSALL,
                new OkHttpClientManager.ResultCallback<ClassifyBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toasts.clientEx(getActivity());
                    }

                    @Override
                    public void onResponse(final ClassifyBean response) {
                        if (response.isStatus()) {
                            // Adds one index per category; with three categories the list gains 0,
                            // 1 and 2.
                            for (int i = 0; i < response.getClassificationDatas().size(); i++) {
                                titlePosList.add(i);
                            }
                            //左边
                            mAdapterLeft = new AdapterLeft(getActivity(), response.getClassificationDatas());
                            listViewLeft.setAdapter(mAdapterLeft);
                            // A left tap sets the same index as the selection in both adapters and
                            // then refreshes both lists.
                            listViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                    mAdapterLeft.setSelection(pos);
                                    // mAdapterRight is assigned further down in this callback, and
                                    // the listener runs only on later taps, so the adapter exists
                                    // by then; the size check keeps pos inside the category list.
                                    if (response.getClassificationDatas() != null && response.getClassificationDatas().size() > pos) {
                                        mAdapterRight.setSelection(pos);
                                    }
                                    mAdapterLeft.notifyDataSetChanged();
                                    mAdapterRight.notifyDataSetChanged();
                                }
                            });
                            //右边
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            rcyRight.setLayoutManager(linearLayoutManager);
                            mAdapterRight = new AdapterRight(getActivity(), response.getClassificationDatas(), titlePosList, rcyRight);
                            // The decoration asks these callbacks for each position's group key
                            // and label, and reports a current title back through the String
                            // overload.
                            rcyRight.addItemDecoration(new ItemDecoration(getActivity(), response.getClassificationDatas(), new ItemDecoration.OnDecorationCallback() {
                                @Override
                                public String onGroupId(int pos) {
                                    // A null category name becomes the group id "-1" here and an
                                    // empty label below.
                                    if (response.getClassificationDatas().get(pos).getBigClassificationName() != null) {
                                        return response.getClassificationDatas().get(pos).getBigClassificationName();// 获得groupId
                                    }
                                    return "-1";
                                }

                                @Override
                                public String onGroupFirstStr(int pos) {
                                    if (response.getClassificationDatas().get(pos).getBigClassificationName() != null) {
                                        return response.getClassificationDatas().get(pos).getBigClassificationName();
                                    }
                                    return "";
                                }

                                @Override
                                public void onGroupFirstStr(String title) {
                                    // Once a match sets mCurTitle to title, the later iterations
                                    // skip, so only the first category with that name is selected;
                                    // a title equal to mCurTitle changes nothing.
                                    for (int i = 0; i < response.getClassificationDatas().size(); i++) {
                                        if (!mCurTitle.equals(title)) {
                                            if (title.equals(response.getClassificationDatas().get(i).getBigClassificationName())) {
                                                mCurTitle = title;
                                                mAdapterLeft.setSelection(i);
                                                mAdapterLeft.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }));
                            // Attached last, after the layout manager and the decoration are in
                            // place.
                            rcyRight.setAdapter(mAdapterRight);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to the root view returned by the
        // base class, and keeps the Unbinder for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }
}
