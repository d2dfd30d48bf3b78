// Stand-in for androidx GridLayoutManager (an AAR, not served here): lays the RecyclerView's items
// out in rows of spanCount equal columns, top to bottom, each row as tall as its tallest item, and
// scrolls the rows as LinearLayoutManager scrolls its items.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.spanCount = spanCount;
    }
}
