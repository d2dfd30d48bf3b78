// Stand-in for androidx PagerSnapHelper (an AAR, not served here): when a scroll of its RecyclerView
// comes to rest, it smooth-scrolls the item nearest the centre to the centre.
package androidx.recyclerview.widget;

import android.view.View;

public class PagerSnapHelper {
    /**
     * Unlike androidx, where a null view detaches the helper from its current RecyclerView and a
     * fling snaps to the next page, this stub ignores null and snaps only when a scroll comes to
     * rest.
     */
    public void attachToRecyclerView(RecyclerView view) {
        if (view == null) {
            return;
        }
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean scrolled;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolled |= dx != 0 || dy != 0;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                    scrolled = false;
                    View snap = findSnapView(recyclerView.getLayoutManager());
                    if (snap != null) {
                        int distance = distanceToCenter(recyclerView.getLayoutManager(), snap);
                        recyclerView.smoothScrollBy(distance, distance);
                    }
                }
            }
        });
    }

    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View closest = null;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (closest == null || Math.abs(distanceToCenter(layoutManager, child)) < Math.abs(distanceToCenter(layoutManager, closest))) {
                closest = child;
            }
        }
        return closest;
    }

    private static int distanceToCenter(RecyclerView.LayoutManager layoutManager, View child) {
        RecyclerView rv = layoutManager.recyclerView;
        if (layoutManager.canScrollVertically()) {
            int center = rv.getPaddingTop() + (rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()) / 2;
            return (child.getTop() + child.getBottom()) / 2 - center;
        }
        int center = rv.getPaddingLeft() + (rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight()) / 2;
        return (child.getLeft() + child.getRight()) / 2 - center;
    }
}
