// Stand-in for androidx LinearLayoutManager (an AAR, not served here): lays the RecyclerView's items
// out one after another, horizontally or vertically (from the end edge when reversed), and scrolls
// them within the content's length.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    private final int orientation;
    private final boolean reverseLayout;
    /** Scroll along the layout direction: how far the start edge of item 0 lies before the start edge. */
    private int offset;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int pendingOffset;
    /** Start of each item along the layout direction, taken at the last layout; starts[count] is the end. */
    private int[] starts = new int[1];

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, INVALID_OFFSET);
    }

    /**
     * Puts the item's start edge offset pixels from the layout's start edge at the next layout;
     * with INVALID_OFFSET it scrolls as little as shows the item whole.
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        pendingPosition = position;
        pendingOffset = offset;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    @Override
    void measure(int widthSpec, int heightSpec) {
        RecyclerView rv = recyclerView;
        boolean vertical = orientation == VERTICAL;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int mainPadding = vertical ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
        int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
        int total = 0;
        int cross = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainSize = vertical ? lp.height : lp.width;
            int crossChildSpec = ViewGroup.getChildMeasureSpec(vertical ? widthSpec : heightSpec,
                    crossPadding + crossMargins, vertical ? lp.width : lp.height);
            int mainChildSpec;
            if (mainSize >= 0) {
                mainChildSpec = View.MeasureSpec.makeMeasureSpec(mainSize, View.MeasureSpec.EXACTLY);
            } else if (mainSize == ViewGroup.LayoutParams.MATCH_PARENT && View.MeasureSpec.getMode(mainSpec) != View.MeasureSpec.UNSPECIFIED) {
                mainChildSpec = View.MeasureSpec.makeMeasureSpec(
                        Math.max(0, View.MeasureSpec.getSize(mainSpec) - mainPadding - mainMargins), View.MeasureSpec.EXACTLY);
            } else {
                mainChildSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            if (vertical) {
                child.measure(crossChildSpec, mainChildSpec);
            } else {
                child.measure(mainChildSpec, crossChildSpec);
            }
            total += (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainMargins;
            cross = Math.max(cross, (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossMargins);
        }
        int width = View.resolveSize(vertical ? cross + crossPadding : total + mainPadding, widthSpec);
        int height = View.resolveSize(vertical ? total + mainPadding : cross + crossPadding, heightSpec);
        rv.setDimension(width, height);
    }

    @Override
    void layoutChildren() {
        RecyclerView rv = recyclerView;
        boolean vertical = orientation == VERTICAL;
        int count = rv.getChildCount();
        starts = new int[count + 1];
        for (int i = 0; i < count; i++) {
            View child = rv.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            starts[i + 1] = starts[i] + (vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        range = starts[count];
        extent = vertical ? rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()
                : rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
        if (pendingPosition != RecyclerView.NO_POSITION && pendingPosition < count) {
            offset = pendingOffset == INVALID_OFFSET ? offset + along(pendingPosition) : starts[pendingPosition] - pendingOffset;
        }
        pendingPosition = RecyclerView.NO_POSITION;
        offset = Math.max(0, Math.min(offset, range - extent));
        int mainStart = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int crossStart = vertical ? rv.getPaddingLeft() : rv.getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = rv.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int size = starts[i + 1] - starts[i];
            int main = reverseLayout ? mainStart + extent - (starts[i] - offset) - size : mainStart + starts[i] - offset;
            if (vertical) {
                int top = main + lp.topMargin;
                int left = crossStart + lp.leftMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else {
                int left = main + lp.leftMargin;
                int top = crossStart + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    /** The change of offset that shows the item at position whole, scrolling as little as it takes. */
    private int along(int position) {
        if (starts[position] < offset) {
            return starts[position] - offset;
        }
        return Math.max(0, starts[position + 1] - offset - extent);
    }

    @Override
    int scrollBy(int delta) {
        int wanted = reverseLayout ? -delta : delta;
        int target = Math.max(0, Math.min(offset + wanted, range - extent));
        int moved = target - offset;
        offset = target;
        int visual = reverseLayout ? -moved : moved;
        for (int i = 0; i < getChildCount(); i++) {
            if (orientation == VERTICAL) {
                getChildAt(i).offsetTopAndBottom(-visual);
            } else {
                getChildAt(i).offsetLeftAndRight(-visual);
            }
        }
        return visual;
    }

    @Override
    int distanceTo(int position) {
        if (position < 0 || position + 1 >= starts.length) {
            scrollToPosition(position);
            return 0;
        }
        int moved = along(position);
        return reverseLayout ? -moved : moved;
    }

    @Override
    int visualOffset() {
        return reverseLayout ? Math.max(0, range - extent) - offset : offset;
    }
}
