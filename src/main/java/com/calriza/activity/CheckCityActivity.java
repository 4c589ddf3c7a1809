/*
 * Fetches the open cities from HttpUrl.ALLCITY once the screen is set up and lists them by name. A
 * tap on a row saves that name in the "userInfo" preferences, sets it as the result and closes.
 * Leaving by the back action finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.calriza.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.maxb.base.BaseActivity;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.CityBean;
import com.calriza.client.bean.ResponsBean;
import com.calriza.model.Toasts;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 服务城市: lists the open cities; a tap stores the city under "city" and returns it as the
 * result extra "city". Its views are set by the committed CheckCityActivity_ViewBinding.
 */
public class CheckCityActivity extends BaseActivity {

    TextView tvTobTitle;
    RecyclerView rcyCity;

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_check_city);
    }

    @Override
    public void initData() {
        tvTobTitle.setText("选择城市");
        rcyCity.setLayoutManager(new LinearLayoutManager(this));
        OkHttpClientManager.postAsyn(HttpUrl.ALLCITY, new OkHttpClientManager.ResultCallback<CityBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toasts.clientEx(CheckCityActivity.this);
            }

            @Override
            public void onResponse(CityBean response) {
                // Only a reply with status true fills the list; otherwise, and after the toast on
                // a network error, the list stays empty.
                if (response.isStatus()) {
                    rcyCity.setAdapter(new CityAdapter(response.getCityList()));
                }
            }
        });
    }

    void onViewClicked() {
        finish();
    }

    private void choose(String city) {
        // commit() writes the preference synchronously, so the city is saved before the result is
        // set and the screen closes.
        getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("city", city).commit();
        setResult(RESULT_OK, new Intent().putExtra("city", city));
        finish();
    }

    private class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ResponsBean.City> cities;

        CityAdapter(List<ResponsBean.City> cities) {
            this.cities = cities;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; item_city
            // must have a TextView as its root, since onBindViewHolder casts itemView to one.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_city, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The name is captured on each bind, so a recycled row selects the city it currently
            // shows.
            final String city = cities.get(position).getCityName();
            ((TextView) holder.itemView).setText(city);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(city);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }
    }
}
