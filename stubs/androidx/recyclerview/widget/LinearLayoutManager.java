// Stand-in for androidx LinearLayoutManager (an AAR, not served here): lays the RecyclerView's items
// out one after another, horizontally or vertically (from the end edge when reversed), and scrolls
// them within the content's length. Items that together fall short of the space are packed at the start
// edge, or at the far edge when stacked from the end. GridLayoutManager lays lines of several
// items across (spanCount) the same way.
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
    private boolean stackFromEnd;
    /** Items side by side in one line across the layout direction (more than one in a grid). */
    int spanCount = 1;
    /** Scroll along the layout direction: how far the start edge of item 0 lies before the start edge. */
    private int offset;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int pendingOffset;
    /** Start of each line along the layout direction, taken at the last layout; starts[lines] is the end. */
    private int[] starts = new int[1];

    /**
     * Any orientation value is accepted here; androidx throws IllegalArgumentException when it is
     * neither HORIZONTAL nor VERTICAL, and with any other value this stub scrolls in neither
     * direction.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public boolean getStackFromEnd() {
        return stackFromEnd;
    }

    /**
     * GridLayoutManager inherits this setting and stacks from the end, whereas androidx's
     * GridLayoutManager throws UnsupportedOperationException when it is set to true.
     */
    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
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
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainPadding = vertical ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
        int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
        int cellSpec = View.MeasureSpec.makeMeasureSpec(
                Math.max(0, View.MeasureSpec.getSize(crossSpec) - crossPadding) / spanCount, View.MeasureSpec.getMode(crossSpec));
        int total = 0;
        int cross = 0;
        int line = 0;
        int lineCross = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainSize = vertical ? lp.height : lp.width;
            int crossChildSpec = ViewGroup.getChildMeasureSpec(cellSpec, crossMargins, vertical ? lp.width : lp.height);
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
            if (i % spanCount == 0) {
                total += line;
                line = 0;
                lineCross = 0;
            }
            line = Math.max(line, (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainMargins);
            lineCross += (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossMargins;
            cross = Math.max(cross, lineCross);
        }
        total += line;
        int width = View.resolveSize(vertical ? cross + crossPadding : total + mainPadding, widthSpec);
        int height = View.resolveSize(vertical ? total + mainPadding : cross + crossPadding, heightSpec);
        rv.setDimension(width, height);
    }

    @Override
    void layoutChildren() {
        RecyclerView rv = recyclerView;
        boolean vertical = orientation == VERTICAL;
        int count = rv.getChildCount();
        int lines = (count + spanCount - 1) / spanCount;
        starts = new int[lines + 1];
        for (int i = 0; i < count; i++) {
            View child = rv.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int line = i / spanCount;
            starts[line + 1] = Math.max(starts[line + 1], starts[line] + (vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin));
        }
        range = starts[lines];
        extent = vertical ? rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()
                : rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
        if (pendingPosition != RecyclerView.NO_POSITION && pendingPosition < count) {
            int line = pendingPosition / spanCount;
            offset = pendingOffset == INVALID_OFFSET ? offset + along(line) : starts[line] - pendingOffset;
        }
        pendingPosition = RecyclerView.NO_POSITION;
        offset = Math.max(0, Math.min(offset, range - extent));
        int slack = stackFromEnd ? Math.max(0, extent - range) : 0;
        int mainStart = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int crossStart = vertical ? rv.getPaddingLeft() : rv.getPaddingTop();
        int cell = (vertical ? rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight()
                : rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()) / spanCount;
        for (int i = 0; i < count; i++) {
            View child = rv.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int line = i / spanCount;
            int size = starts[line + 1] - starts[line];
            int main = reverseLayout ? mainStart + extent - (starts[line] - offset) - size - slack : mainStart + starts[line] - offset + slack;
            int across = crossStart + (i % spanCount) * cell;
            if (vertical) {
                int top = main + lp.topMargin;
                int left = across + lp.leftMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else {
                int left = main + lp.leftMargin;
                int top = across + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    /** The change of offset that shows the line whole, scrolling as little as it takes. */
    private int along(int line) {
        if (starts[line] < offset) {
            return starts[line] - offset;
        }
        return Math.max(0, starts[line + 1] - offset - extent);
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
        if (position < 0 || position / spanCount + 1 >= starts.length) {
            scrollToPosition(position);
            return 0;
        }
        int moved = along(position / spanCount);
        return reverseLayout ? -moved : moved;
    }

    @Override
    int visualOffset() {
        return reverseLayout ? Math.max(0, range - extent) - offset : offset;
    }
}
