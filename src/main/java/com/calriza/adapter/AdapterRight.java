/*
 * Binds each big category to a row whose inner LinearLayout is refilled with one TextView per
 * small category. setSelection scrolls to a big category so that it starts at the top.
 * titlePosList maps a big-category index to the adapter position to scroll to, and the caller must
 * keep it in step with datas. A tap on a small category starts ClassfiyWebActivity with type 2,
 * the big category's name and id, and the small category's id and name.
 */
package com.calriza.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriza.R;
import com.calriza.client.bean.ClassifyBean;
import com.calriza.webviewactivity.home.ClassfiyWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The right column of the category page: one item per big category listing its small
 * categories; a small category opens its goods list (ClassfiyWebActivity type 2).
 */
public class AdapterRight extends RecyclerView.Adapter<AdapterRight.Holder> {

    private final Context context;
    private final List<ClassifyBean.ClassificationData> datas;
    /**
     * Adapter position of each big category's row, indexed by the big-category index that
     * setSelection receives.
     */
    private final ArrayList<Integer> titlePosList;
    /**
     * The list this adapter fills. Its layout manager must be a LinearLayoutManager, or the cast
     * in setSelection throws.
     */
    private final RecyclerView rcy;

    public AdapterRight(Context context, List<ClassifyBean.ClassificationData> datas,
                        ArrayList<Integer> titlePosList, RecyclerView rcy) {
        this.context = context;
        this.datas = datas;
        this.titlePosList = titlePosList;
        this.rcy = rcy;
    }

    /**
     * Scrolls the list so that the big category at this index starts at the top.
     */
    public void setSelection(int position) {
        ((LinearLayoutManager) rcy.getLayoutManager()).scrollToPositionWithOffset(titlePosList.get(position), 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_classify_right, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ClassifyBean.ClassificationData big = datas.get(position);
        // A recycled row still holds the small-category views of its previous position. Without
        // clearing them first, the entries would pile up on every rebind.
        holder.llSmall.removeAllViews();
        // An empty small list leaves the row with no entries.
        for (final ClassifyBean.SmallClassification small : big.getSmallClassifications()) {
            // Inflated with attachToRoot false so that llSmall supplies the layout params, then
            // added explicitly below.
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_classify_small, holder.llSmall, false);
            tv.setText(small.getSmallClassificationName());
            // big and small are final locals, so each listener keeps the pair it was bound with.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ClassfiyWebActivity.class)
                            .putExtra("type", 2)
                            .putExtra("title", big.getBigClassificationName())
                            .putExtra("id", big.getBigClassificationId())
                            .putExtra("smallId", small.getSmallClassificationId())
                            .putExtra("smallName", small.getSmallClassificationName()));
                }
            });
            holder.llSmall.addView(tv);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout llSmall;

        Holder(View itemView) {
            super(itemView);
            llSmall = itemView.findViewById(R.id.ll_small);
        }
    }
}
