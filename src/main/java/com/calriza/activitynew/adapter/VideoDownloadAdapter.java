/*
 * Lists files one per row with an image that Glide loads from the file, a decoded file name and a
 * size text, and hands a tapped file to an optional listener. The owner supplies the files and can
 * replace them later through update, which redraws every row. When binding, the adapter reads only
 * each File's name and path and hands the File to Glide. The click callback is looked up when the
 * tap happens, so it can be registered before or after rows appear.
 */
package com.calriza.activitynew.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calriza.R;
import com.calriza.util.FileSizeUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

public class VideoDownloadAdapter extends RecyclerView.Adapter<VideoDownloadAdapter.ViewHolder> {

    private Context context;
    private List<File> fileList;

    public VideoDownloadAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
    }

    /**
     * Keeps the new list reference as given and rebinds all rows through notifyDataSetChanged. A
     * null argument would make getItemCount fail, because it calls size on the list.
     */
    public void update(List<File> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private TextView mTitle, mSize, mStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            mImageView = (ImageView) itemView.findViewById(R.id.imageView_default);
            mTitle = (TextView) itemView.findViewById(R.id.textView_title);
            mSize = (TextView) itemView.findViewById(R.id.textView_size);
            mStatus = (TextView) itemView.findViewById(R.id.textView_status);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_video_download, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final File file = fileList.get(position);
        // Glide is given the File itself, and asBitmap asks for a still bitmap rather than an
        // animated image. Loading runs on every bind, so a recycled row gets the image of its new
        // file.
        Glide.with(context).load(file).asBitmap().into(holder.mImageView);
        // Starts empty, so a name that fails to decode shows a blank title rather than the raw
        // name.
        String name = "";
        try {
            // Reverses URL encoding in the file name, so "clip%201.mp4" becomes "clip 1.mp4". A
            // malformed escape throws, and the catch leaves the title empty.
            name = URLDecoder.decode(file.getName(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.mTitle.setText(name);
        // The size text is whatever FileSizeUtils returns for the file's path.
        holder.mSize.setText(FileSizeUtils.getAutoFileOrFilesSize(file.getPath()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The File is passed rather than its position, so a tap always refers to the file
                // this row was bound to. With no listener set, nothing happens.
                if(onVideoItemClickListener != null) {
                    onVideoItemClickListener.onItemClick(file);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * Set through the setter below and read only inside click handlers.
     */
    private OnVideoItemClickListener onVideoItemClickListener;
    public void setOnVideoItemClickListener(OnVideoItemClickListener onVideoItemClickListener) {
        this.onVideoItemClickListener = onVideoItemClickListener;
    }

    public interface OnVideoItemClickListener {
        void onItemClick(File file);
    }
}
