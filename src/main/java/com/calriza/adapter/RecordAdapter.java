/*
 * Shows payment records in item_text rows built with EvaluteAdapter's Holder: the title, then the
 * amount with the way of paying, then the payment time. updata redraws after the caller has
 * changed the list it passed in.
 */
package com.calriza.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calriza.R;
import com.calriza.client.bean.BillBean;

import java.util.List;

/**
 * 消费记录: one row per payment with its title, amount, way of paying and time. Its rows are
 * those of EvaluteAdapter.
 */
public class RecordAdapter extends RecyclerView.Adapter<EvaluteAdapter.Holder> {

    private final Context context;
    private final List<BillBean> list;

    public RecordAdapter(Context context, List<BillBean> list) {
        this.context = context;
        this.list = list;
    }

    public void updata() {
        notifyDataSetChanged();
    }

    @Override
    public EvaluteAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvaluteAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(EvaluteAdapter.Holder holder, int position) {
        BillBean bill = list.get(position);
        holder.title.setText(bill.getTitle());
        // Amount and way of paying share the summary: a money of "30" and a payType of "alipay"
        // show as ¥30  alipay.
        holder.summary.setText("¥" + bill.getMoney() + "  " + bill.getPayType());
        holder.time.setText(bill.getPayTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
