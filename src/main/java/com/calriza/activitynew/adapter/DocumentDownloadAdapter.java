/*
 * Lists files one per row, showing a decoded file name and a size text with the row image hidden,
 * and hands a tapped file to an optional listener. The owner supplies the files and can replace
 * them later through update, which redraws all rows. When binding, the adapter reads only each
 * File's name and path and passes the path to FileSizeUtils. The click callback is looked up when
 * the tap happens, so it can be registered before or after rows appear.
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

import com.calriza.R;
import com.calriza.util.FileSizeUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

public class DocumentDownloadAdapter extends RecyclerView.Adapter<DocumentDownloadAdapter.ViewHolder> {

    private Context context;
    private List<File> fileList;

    public DocumentDownloadAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
    }

    /**
     * Keeps the new list reference as given and rebinds all rows through notifyDataSetChanged. The
     * argument must not be null, because getItemCount calls size on it.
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
        // The image view is hidden on every bind, so no row of this adapter shows an image.
        holder.mImageView.setVisibility(View.GONE);
        // Starts empty, so a name that fails to decode leaves the title blank instead of showing
        // the raw file name.
        String name = "";
        try {
            // Reverses URL encoding in the file name: "a%20b.pdf" becomes "a b.pdf", and a plus
            // sign becomes a space. A malformed escape, such as a trailing "%", throws, and the
            // catch below leaves the title empty.
            name = URLDecoder.decode(file.getName(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.mTitle.setText(name);
        // The size text is whatever FileSizeUtils returns for this file's path.
        holder.mSize.setText(FileSizeUtils.getAutoFileOrFilesSize(file.getPath()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the File object itself, not its position, so the file
                // stays correct even if the list is later replaced. With no listener set, the tap
                // is ignored.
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

    private OnVideoItemClickListener onVideoItemClickListener;
    public void setOnVideoItemClickListener(OnVideoItemClickListener onVideoItemClickListener) {
        this.onVideoItemClickListener = onVideoItemClickListener;
    }

    public interface OnVideoItemClickListener {
        void onItemClick(File file);
    }
}
