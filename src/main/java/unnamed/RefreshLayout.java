package unnamed;

/**
 * 下拉刷新布局，刷新时作为参数交给 OnRefreshListener
 */
public interface RefreshLayout {
}
