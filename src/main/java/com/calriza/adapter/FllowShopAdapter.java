/*
 * Shows followed shops in item_image_text rows, through a Holder that FollowGoodAdapter also uses.
 * Each bind loads the picture with Glide from the stored path appended to HttpUrl.BASE, then sets
 * the name and address. It also replaces the row's click listener so that a tap starts
 * ShopWebActivity with the shop id under "id".
 */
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
import com.calriza.client.bean.ShopBean;
import com.calriza.webviewactivity.ShopWebActivity;

import java.util.List;

/**
 * Followed service providers: picture, name and address; a tap opens the provider's shop.
 */
public class FllowShopAdapter extends RecyclerView.Adapter<FllowShopAdapter.Holder> {

    private final Context context;
    private final List<ShopBean> list;

    public FllowShopAdapter(Context context, List<ShopBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_image_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ShopBean shop = list.get(position);
        // Plain concatenation, so shopImg must be relative to HttpUrl.BASE: a shopImg of
        // "img/a.png" loads BASE + "img/a.png".
        Glide.with(context).load(HttpUrl.BASE + shop.getShopImg()).into(holder.image);
        holder.title.setText(shop.getShopName());
        holder.summary.setText(shop.getAddress());
        // Set again on every bind, so a recycled row opens the shop now bound to it and not its
        // previous one.
        holder.itemView.setOnClickListener(v ->
                context.startActivity(new Intent(context, ShopWebActivity.class).putExtra("id", shop.getId())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Package-visible and static so that FollowGoodAdapter can create it; the layout must contain
     * iv_img, tv_title and tv_summary.
     */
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
