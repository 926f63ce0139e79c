/*
 * Stand-in for PullToRefreshSwipeMenuListView (edu.swu.pulltorefreshswipemenulistview, not on Maven Central): edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener.
 */
package edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

public interface IXListViewListener {

    void onRefresh();

    void onLoadMore();
}
