/*
 * Backs an AdapterView with one TextView row per big category, reading the list it was given
 * rather than a copy. getView reuses a recycled row when one is passed and paints the row at the
 * selected index white with the highlight text colour, and every other row with the page
 * background.
 */
package com.calriza.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriza.R;
import com.calriza.client.bean.ClassifyBean;

import java.util.List;

/**
 * The left column of the category page: one row per big category, the selected one
 * highlighted.
 */
public class AdapterLeft extends BaseAdapter {

    private final Context context;
    private final List<ClassifyBean.ClassificationData> datas;
    /**
     * Index of the highlighted row, 0 until setSelection is called. It is not checked against the
     * list size, so an index outside the list highlights no row.
     */
    private int selection;

    public AdapterLeft(Context context, List<ClassifyBean.ClassificationData> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Marks the row to highlight; the caller repaints the list.
     */
    public void setSelection(int position) {
        selection = position;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so a row's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the root of item_classify_left to be a TextView. A recycled convertView
        // comes back as is, still painted for its old position.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_classify_left, parent, false));
        view.setText(datas.get(position).getBigClassificationName());
        // Both colours are set in either branch, because a reused row may still carry the
        // highlight of another position.
        boolean selected = position == selection;
        view.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.page_bg));
        view.setTextColor(ContextCompat.getColor(context, selected ? R.color.tobar_color : R.color.txt3));
        return view;
    }
}
