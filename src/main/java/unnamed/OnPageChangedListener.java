/*
 * A single-method callback for guide page switches, so it can be written as a lambda.
 */
package unnamed;

/**
 * 引导页切换的监听，page 为当前显示的引导页序号
 */
public interface OnPageChangedListener {
    void onPageChanged(int page);
}
