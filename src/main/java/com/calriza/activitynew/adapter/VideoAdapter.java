/*
 * Shows video resources as rows with a cover image loaded from the server, a title and a price,
 * and opens the video detail screen when a row is tapped. RecyclerView inflates rows through
 * onCreateViewHolder, fills them in onBindViewHolder and sizes the list from getItemCount. The
 * list given to the constructor is kept as given, and this class offers no way to replace it.
 */
package com.calriza.activitynew.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.calriza.R;
import com.calriza.activitynew.activity.DetailVideoActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.model.ResourceModel;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private Context context;
    private List<ResourceModel> resourceModelList;

    public VideoAdapter(Context context, List<ResourceModel> resourceModelList) {
        this.context = context;
        this.resourceModelList = resourceModelList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView mRoundedImageView;
        private TextView mTitle, mPrice;

        public ViewHolder(View itemView) {
            super(itemView);

            // Holds the views of one inflated row so binding does not search the view tree again.
            mRoundedImageView = itemView.findViewById(R.id.imageView);
            mTitle = itemView.findViewById(R.id.textView_title);
            mPrice = itemView.findViewById(R.id.textView_price);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_resource, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ResourceModel resourceModel = resourceModelList.get(position);

        // The cover URL is plain string concatenation of HttpUrl.NewApiUrl and the cover path, so
        // any separating slash must come from one of those two values. dontAnimate makes Glide
        // place the image without its fade transition.
        Glide.with(context).load(HttpUrl.NewApiUrl + resourceModel.getCoverImg()).dontAnimate().into(holder.mRoundedImageView);
        holder.mTitle.setText(resourceModel.getItemTitle());
        // A free resource shows the fixed free label. Any other resource gets the yen sign in
        // front of its price, so 30 reads ¥30.
        holder.mPrice.setText(resourceModel.isFree() ? "免费" : "\u00a5" + resourceModel.getPrice());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the video detail screen with only the item id, under the key
                // ResourceModelId. The receiving screen must read that same key.
                context.startActivity(new Intent(context, DetailVideoActivity.class)
                        .putExtra("ResourceModelId", resourceModel.getItemId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return resourceModelList.size();
    }
}
