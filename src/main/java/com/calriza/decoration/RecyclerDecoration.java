/*
 * Sets the spacing for each item of a two-column RecyclerView grid. Outer edges and tops get the
 * full space, and the edge between the two columns gets half space. Only the last row gets bottom
 * space, and which positions form that row depends on the item count fixed at construction.
 */
package com.calriza.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerDecoration extends RecyclerView.ItemDecoration {
    //间隔
    private int space;
    //条目总数
    private int totalCount;

    public RecyclerDecoration(int space, int totalCount) {
        this.space = space;
        // The count is stored once, so the bottom spacing follows this number and not the
        // adapter's current size.
        this.totalCount = totalCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Even positions are in the left column and odd positions are in the right column.
        int position = parent.getChildPosition(view);
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        //如果是左手边（position%2=0），需要设置right=space/2
        if (position % 2 == 0) {
            outRect.right = space / 2;
        }
        //如果是右手边（position%2=1），需要设置left=space/2
        if (position % 2 == 1) {
            outRect.left = space / 2;
        }
        //设置顶部间隔
        if (position == 0 || position == 1) {
            outRect.top = space;
        }
        //设置底部间隔
        //如果总数是偶数
        if (totalCount % 2 == 0) {
            //如果是最后一个
            if (position == totalCount - 1) {
                outRect.bottom = space;
                //如果是倒数第二个
            } else if (position == (totalCount - 2)) {
                outRect.bottom = space;
            }
        }

        //如果是最后一个，需要设置底部间隔
        if (totalCount % 2 == 1) {
            if (position == totalCount - 1) {
                outRect.bottom = space;
            }
        }
    }
}
