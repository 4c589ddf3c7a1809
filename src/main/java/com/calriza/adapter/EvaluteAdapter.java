/*
 * Shows the user's comments in item_text rows, through a Holder that RecordAdapter also uses. Each
 * title joins the goods name with a five-character star bar; the summary holds the text and the
 * time line holds the creation time. updata only redraws, so the caller changes the shared list
 * first.
 */
package com.calriza.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriza.R;
import com.calriza.client.bean.EvaluateBean;

import java.util.List;

/**
 * 我的评价: one row per comment with the goods, the stars, the text and the time.
 */
public class EvaluteAdapter extends RecyclerView.Adapter<EvaluteAdapter.Holder> {

    private final Context context;
    private final List<EvaluateBean> list;

    public EvaluteAdapter(Context context, List<EvaluateBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Redraws every row. The adapter holds the caller's list itself, so changes made to that list
     * show after this call.
     */
    public void updata() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EvaluateBean comment = list.get(position);
        // One filled star per point of getStar: a star of 3 gives ★★★☆☆, 0 or less gives five
        // empty stars, and 5 or more gives five filled ones.
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            stars.append(i < comment.getStar() ? '★' : '☆');
        }
        holder.title.setText(comment.getGoodName() + "  " + stars);
        holder.summary.setText(comment.getContent());
        holder.time.setText(comment.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Package-visible so that RecordAdapter can build the same rows; item_text must contain
     * tv_title, tv_summary and tv_time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;
        final TextView time;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            summary = view.findViewById(R.id.tv_summary);
            time = view.findViewById(R.id.tv_time);
        }
    }
}
