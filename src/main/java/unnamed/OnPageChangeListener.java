/*
 * Callback for banner scroll state, scroll deltas and the selected real page index.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int position);
}
