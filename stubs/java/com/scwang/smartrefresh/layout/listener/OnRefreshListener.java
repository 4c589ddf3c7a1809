/*
 * Stand-in for the SmartRefreshLayout library: OnRefreshListener, written from this app's calls
 * (anonymous classes overriding onRefresh(RefreshLayout)). Called by SmartRefreshLayout on a pull
 * or autoRefresh().
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
