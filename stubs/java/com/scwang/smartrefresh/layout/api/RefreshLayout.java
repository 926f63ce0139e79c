/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, 1.x not served by Maven Central): layout.api.RefreshLayout. What a refresh listener is given: the layout, to finish with.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Two methods only, of SmartRefreshLayout's many.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
