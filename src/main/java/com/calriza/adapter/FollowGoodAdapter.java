package com.calriza.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calriza.R;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.GoodDetailBean;
import com.calriza.webviewactivity.GoodsDetailActivity;

import java.util.List;

/**
 * Followed services: picture, name, price and provider; a tap opens the goods detail.
 */
public class FollowGoodAdapter extends RecyclerView.Adapter<FollowGoodAdapter.Holder> {

    private final Context context;
    private final List<GoodDetailBean> list;

    public FollowGoodAdapter(Context context, List<GoodDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_image_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GoodDetailBean good = list.get(position);
        Glide.with(context).load(HttpUrl.BASE + good.getGoodImg()).into(holder.image);
        holder.title.setText(good.getGoodName());
        holder.summary.setText("¥" + good.getPrice() + "  " + good.getShopName());
        holder.itemView.setOnClickListener(v ->
                context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("id", good.getId())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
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
