/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, 1.x not served by Maven Central): layout.listener.OnRefreshListener.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
