/*
 * Stand-in for the SmartRefreshLayout library: OnLoadMoreListener, written from this app's calls
 * (anonymous classes overriding onLoadMore(RefreshLayout)). Called by SmartRefreshLayout when its
 * list is scrolled (or dragged) to its end.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
