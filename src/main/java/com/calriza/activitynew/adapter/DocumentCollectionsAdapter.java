/*
 * Shows collected documents as rows with a title, a summary, a price and a cancel control, and
 * opens the document detail screen when a row is tapped. A tap on the cancel control is passed out
 * through an optional listener with the row's position. The adapter itself removes nothing. The
 * owner can swap the backing list through update, which redraws every row. The cancel callback can
 * be registered at any time, because each tap reads the field when it happens.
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

public class DocumentCollectionsAdapter extends RecyclerView.Adapter<DocumentCollectionsAdapter.ViewHolder> {

    private Context context;
    private List<ResourceModel> resourceModelList;

    public DocumentCollectionsAdapter(Context context, List<ResourceModel> resourceModelList) {
        this.context = context;
        this.resourceModelList = resourceModelList;
    }

    /**
     * Keeps the new list reference as given rather than copying it. notifyDataSetChanged then
     * makes RecyclerView read getItemCount again and rebind every visible row. The argument must
     * not be null, because getItemCount calls size on it.
     */
    public void update(List<ResourceModel> resourceModelList) {
        this.resourceModelList = resourceModelList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle, mType, mPrice, mCancel;

        public ViewHolder(View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.tv_title);
            mType = itemView.findViewById(R.id.tv_introduction);
            mPrice = itemView.findViewById(R.id.tv_price);
            mCancel = itemView.findViewById(R.id.textView_collection_cancel);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_document_collection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ResourceModel resourceModel = resourceModelList.get(position);

        holder.mTitle.setText(resourceModel.getTitle());
        holder.mType.setText(resourceModel.getSummary());
        // A free resource shows the fixed free label. Any other resource gets the yen sign in
        // front of its price, so 12 reads ¥12.
        holder.mPrice.setText(resourceModel.isFree() ? "免费" : "\u00a5" + resourceModel.getPrice());
        holder.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no listener is registered, a cancel tap does nothing.
                if(onCancelListener != null) {
                    onCancelListener.onCancel(position);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with only the item id, under the key ResourceModelId.
                // Whatever screen receives it must read that same key.
                context.startActivity(new Intent(context, DetailDocumentActivity.class)
                        .putExtra("ResourceModelId", resourceModel.getItemId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return resourceModelList.size();
    }

    /**
     * Read on each tap rather than at bind time, so setting it after rows are shown still takes
     * effect.
     */
    private OnCancelListener onCancelListener;
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * Called with the position captured at bind time when a row's cancel control is tapped.
     */
    public interface OnCancelListener {
        void onCancel(int position);
    }
}
