/*
 * Stand-in for the SmartRefreshLayout library: the RefreshLayout interface, written from this
 * app's calls (finishRefresh(int), finishLoadMore(), finishLoadMore(int),
 * finishLoadMoreWithNoMoreData(), and the listener setters / autoRefresh on SmartRefreshLayout).
 * Implemented by SmartRefreshLayout, which hands on to the support SwipeRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Shows the refresh spinner and calls the OnRefreshListener; false if already refreshing. */
    boolean autoRefresh();

    /** Hides the refresh spinner after {@code delayed} ms. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the current load-more, so the next scroll to the end loads again. */
    RefreshLayout finishLoadMore();

    /** Ends the current load-more after {@code delayed} ms. */
    RefreshLayout finishLoadMore(int delayed);

    /** Ends the current load-more and stops loading more until the next refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
