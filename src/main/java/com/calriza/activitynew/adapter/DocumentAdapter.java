/*
 * Shows document resources as list rows with a title, a summary and a price, and opens the
 * document detail screen when a row is tapped. RecyclerView inflates rows through
 * onCreateViewHolder, fills each one from the list entry at its position in onBindViewHolder, and
 * sizes the list from getItemCount. The list passed to the constructor is kept as given, and this
 * class has no method to replace it.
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

import com.calriza.R;
import com.calriza.activitynew.activity.DetailDocumentActivity;
import com.calriza.client.model.ResourceModel;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {

    private Context context;
    private List<ResourceModel> resourceModelList;

    public DocumentAdapter(Context context, List<ResourceModel> resourceModelList) {
        this.context = context;
        this.resourceModelList = resourceModelList;
    }

    /**
     * Finds the three text views once for each inflated row, so that later binds reuse them
     * instead of searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle, mIntroduction, mPrice;

        public ViewHolder(View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.tv_title);
            mIntroduction = itemView.findViewById(R.id.tv_introduction);
            mPrice = itemView.findViewById(R.id.tv_price);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_resource_document, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ResourceModel resourceModel = resourceModelList.get(position);

        holder.mTitle.setText(resourceModel.getItemTitle());
        holder.mIntroduction.setText(resourceModel.getSummary());
        // A free resource shows the fixed free label. Any other resource gets the yen sign in
        // front of its price, so a price of 9.9 reads ¥9.9.
        holder.mPrice.setText(resourceModel.isFree() ? "免费" : "\u00a5" + resourceModel.getPrice());

        // The listener is set again on every bind because rows are recycled. The new listener
        // captures this position's model, not the one from the row's earlier use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets only the item id, under the key ResourceModelId. Because
                // the intent sets no new-task flag, context needs to be an Activity.
                context.startActivity(new Intent(context, DetailDocumentActivity.class)
                        .putExtra("ResourceModelId", resourceModel.getItemId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return resourceModelList.size();
    }
}
