/*
 * Lists a video's source URLs by file name and colours the row at the selected index green, all
 * others txt3. A tap only reports its position through OnPlayListener. The owner moves the mark
 * with setSelected, which rebinds every row so the previous mark is cleared.
 */
package com.calriza.activitynew.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriza.R;
import com.calriza.util.FileUtils;

import java.util.List;

/**
 * The sources of a video, one row each named by its file; the playing row is marked and a tap
 * asks to play that row.
 */
public class DetailVideoAdapter extends RecyclerView.Adapter<DetailVideoAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list itself is held, not a copy, so a change to it shows only after a notify
     * call.
     */
    private List<String> urls;
    /**
     * -1 marks no row, since no position equals it.
     */
    private int selected = -1;
    private OnPlayListener onPlayListener;

    public DetailVideoAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public interface OnPlayListener {
        void onPlay(int selected);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mName;

        public ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_video_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_detail_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.mName.setText(FileUtils.getFileNameUnitByPath(urls.get(position)));
        holder.mName.setTextColor(ContextCompat.getColor(context, position == selected ? R.color.colorGreen : R.color.txt3));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener must be set before the first tap, because it is called without a null
                // check.
                onPlayListener.onPlay(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
