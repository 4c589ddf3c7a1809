/*
 * Shows followed goods in the same item_image_text rows and Holder as FllowShopAdapter. Each bind
 * loads the picture from HttpUrl.BASE plus the stored path and puts the name in the title, with
 * the price and shop name in the summary. It also points the row's click at GoodsDetailActivity
 * with the goods id under "id".
 */
package com.calriza.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.GoodDetailBean;
import com.calriza.webviewactivity.GoodsDetailActivity;

import java.util.List;

/**
 * Followed services: picture, name, price and provider; a tap opens the goods detail. Its rows
 * are those of FllowShopAdapter.
 */
public class FollowGoodAdapter extends RecyclerView.Adapter<FllowShopAdapter.Holder> {

    private final Context context;
    private final List<GoodDetailBean> list;

    public FollowGoodAdapter(Context context, List<GoodDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public FllowShopAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FllowShopAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_image_text, parent, false));
    }

    @Override
    public void onBindViewHolder(FllowShopAdapter.Holder holder, int position) {
        final GoodDetailBean good = list.get(position);
        Glide.with(context).load(HttpUrl.BASE + good.getGoodImg()).into(holder.image);
        holder.title.setText(good.getGoodName());
        // Price and shop share one line: a price of "12.5" and a shop "A" show as ¥12.5  A, and a
        // null price shows as ¥null.
        holder.summary.setText("¥" + good.getPrice() + "  " + good.getShopName());
        // Replaced on every bind, so a recycled row opens the goods it now shows.
        holder.itemView.setOnClickListener(v ->
                context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("id", good.getId())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
