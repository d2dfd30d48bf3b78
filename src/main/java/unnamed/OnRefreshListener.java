/*
 * A single-method callback, so it can be written as a lambda; it receives the layout that is
 * refreshing.
 */
package unnamed;

/**
 * 下拉刷新的监听，刷新开始时回调
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
