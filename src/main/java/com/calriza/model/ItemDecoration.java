/*
 * Draws group headers over a RecyclerView. getItemOffsets reserves a header-high gap above each
 * group's first item, and onDrawOver paints a header into each visible gap, then paints the pinned
 * header for the top item's group. Group membership comes from the callback's ids. An item starts
 * a group when its id differs from the previous one's, so each group's items must sit next to each
 * other.
 */
package com.calriza.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calriza.R;

import java.util.List;

/**
 * Group headers for a list: a title bar above the first item of each group, and the current
 * group's title pinned at the top (pushed up by the next group's header), which it reports to
 * the callback.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Tells the group of each position and its title, and hears the pinned title.
     */
    public interface OnDecorationCallback {
        /**
         * Called with adjacent positions and compared with equals, so it must not return null.
         */
        String onGroupId(int pos);

        String onGroupFirstStr(int pos);

        /**
         * Gets the title pinned at the top on every draw pass, not only when the group changes.
         */
        void onGroupFirstStr(String title);
    }

    /**
     * Used only for its size, to know whether a next position exists.
     */
    private final List<?> datas;
    private final OnDecorationCallback callback;
    private final int headerHeight;
    private final int textLeft;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemDecoration(Context context, List<?> datas, OnDecorationCallback callback) {
        this.datas = datas;
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        // Scaled to the screen: at density 2.0, 32 dp gives 64 px, and 12 dp gives a text inset of
        // 24 px.
        headerHeight = Math.round(32 * density);
        textLeft = Math.round(12 * density);
        background.setColor(ContextCompat.getColor(context, R.color.page_bg));
        text.setColor(ContextCompat.getColor(context, R.color.txt6));
        text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    private boolean isFirstInGroup(int pos) {
        // Position 0 always starts a group; any other position starts one when its group id
        // differs from the one before it.
        return pos == 0 || !callback.onGroupId(pos - 1).equals(callback.onGroupId(pos));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos != RecyclerView.NO_POSITION && isFirstInGroup(pos)) {
            // The reserved gap above the item is where onDrawOver paints its header.
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos != RecyclerView.NO_POSITION && isFirstInGroup(pos)) {
                // The header fills the gap reserved above this child, ending at the child's top.
                drawHeader(c, left, child.getTop() - headerHeight, right, callback.onGroupFirstStr(pos));
            }
        }
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int pos = parent.getChildAdapterPosition(first);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        int top = parent.getPaddingTop();
        // Push-up: when the next item opens a new group and the top item's bottom is above top +
        // headerHeight, the pinned header rises with it. With headerHeight 64, padding 0 and a
        // bottom of 40, top becomes -24, so the header spans -24 to 40.
        if (pos + 1 < datas.size() && isFirstInGroup(pos + 1) && first.getBottom() < top + headerHeight) {
            top = first.getBottom() - headerHeight;
        }
        String title = callback.onGroupFirstStr(pos);
        drawHeader(c, left, top, right, title);
        callback.onGroupFirstStr(title);
    }

    private void drawHeader(Canvas c, int left, int top, int right, String title) {
        c.drawRect(left, top, right, top + headerHeight, background);
        // ascent is negative, so subtracting half of (descent + ascent) centres the text
        // vertically in the bar.
        float baseline = top + headerHeight / 2f - (text.descent() + text.ascent()) / 2;
        c.drawText(title, left + textLeft, baseline, text);
    }
}
