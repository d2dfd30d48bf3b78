// Stand-in for androidx RecyclerView (an AAR, not served here), on the framework's ViewGroup: it keeps
// one bound view per adapter item (no recycling), follows the adapter's notifications (and, at each
// layout, the adapter's item count, as the real one lays out getItemCount() items), lets its
// LayoutManager lay the items out and scroll them (touch drag, scrollBy, smooth scrolls), and tells
// its OnScrollListeners.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layout;
    /** One holder per adapter item, in adapter order; child i is holders.get(i).itemView. */
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final int touchSlop;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean dragging;
    private float lastX;
    private float lastY;
    private int settleRemaining;
    private int settleFrames;
    private final Runnable settler = new Runnable() {
        @Override
        public void run() {
            int step = settleFrames <= 1 ? settleRemaining : settleRemaining / settleFrames;
            settleFrames--;
            int consumed = scrollInternal(step);
            settleRemaining -= step;
            if (settleRemaining != 0 && consumed == step && settleFrames > 0) {
                postOnAnimation(this);
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
            itemsInserted(0, adapter.getItemCount());
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        // Unlike androidx, which throws when the layout manager already belongs to another
        // RecyclerView and detaches the previous one, this stub just links the new one here and
        // leaves the old one's link in place.
        layout = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public ViewHolder getChildViewHolder(View child) {
        int index = indexOfChild(child);
        return index < 0 ? null : holders.get(index);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        if (layout != null) {
            layout.scrollToPosition(position);
        }
    }

    public void smoothScrollToPosition(int position) {
        if (layout != null) {
            int distance = layout.distanceTo(position);
            smoothScrollBy(distance, distance);
        }
    }

    public void smoothScrollBy(int dx, int dy) {
        int distance = layout == null ? 0 : layout.canScrollVertically() ? dy : dx;
        removeCallbacks(settler);
        if (distance == 0) {
            return;
        }
        settleRemaining = distance;
        // Every settle takes ten animation frames, each moving an even share of what remains (95
        // pixels go as 9 for five frames, then 10 for five), unlike androidx, whose smooth scroll
        // eases over a duration that grows with the distance.
        settleFrames = 10;
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(settler);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (layout != null) {
            scrollInternal(layout.canScrollVertically() ? y : x);
        }
    }

    private int scrollInternal(int delta) {
        int consumed = layout.scrollBy(delta);
        if (consumed != 0) {
            boolean vertical = layout.canScrollVertically();
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrolled(this, vertical ? 0 : consumed, vertical ? consumed : 0);
            }
            invalidate();
        }
        return consumed;
    }

    private void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        track(e);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        track(e);
        return layout != null;
    }

    private void track(MotionEvent e) {
        if (layout == null) {
            return;
        }
        boolean vertical = layout.canScrollVertically();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(settler);
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = Math.round(vertical ? lastY - e.getY() : lastX - e.getX());
                // Once the drag passes the slop, the whole delta scrolls, slop included; androidx
                // takes the slop off the first dragged move.
                if (!dragging && Math.abs(delta) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    scrollInternal(delta);
                    lastX = e.getX();
                    lastY = e.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger goes straight to idle: unlike androidx, this stub has no
                // fling, so no settling motion follows a drag.
                dragging = false;
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (adapter != null && holders.size() != adapter.getItemCount()) {
            int count = adapter.getItemCount();
            if (holders.size() > count) {
                itemsRemoved(count, holders.size() - count);
            } else {
                itemsInserted(holders.size(), count - holders.size());
            }
        }
        if (layout == null) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            layout.measure(widthSpec, heightSpec);
        }
    }

    void setDimension(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout != null) {
            layout.layoutChildren();
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return layout != null && layout.canScrollVertically() ? layout.range : 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return layout != null && layout.canScrollVertically() ? layout.extent : 0;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return layout != null && layout.canScrollVertically() ? layout.visualOffset() : 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return layout != null && layout.canScrollHorizontally() ? layout.range : 0;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return layout != null && layout.canScrollHorizontally() ? layout.extent : 0;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return layout != null && layout.canScrollHorizontally() ? layout.visualOffset() : 0;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    private void itemsInserted(int start, int count) {
        for (int i = start; i < start + count; i++) {
            ViewHolder holder = create(i);
            holders.add(i, holder);
            addView(holder.itemView, i);
        }
        renumber();
    }

    private void itemsRemoved(int start, int count) {
        for (int i = 0; i < count; i++) {
            holders.remove(start);
            removeViewAt(start);
        }
        renumber();
    }

    private void itemsChanged(int start, int count) {
        for (int i = start; i < start + count; i++) {
            if (holders.get(i).itemViewType != adapter.getItemViewType(i)) {
                itemsRemoved(i, 1);
                itemsInserted(i, 1);
            } else {
                adapter.onBindViewHolder(holders.get(i), i);
            }
        }
        requestLayout();
    }

    private void dataSetChanged() {
        int count = adapter.getItemCount();
        int kept = Math.min(count, holders.size());
        if (holders.size() > count) {
            itemsRemoved(count, holders.size() - count);
        }
        itemsChanged(0, kept);
        itemsInserted(kept, count - kept);
    }

    private ViewHolder create(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = adapter.onCreateViewHolder(this, type);
        holder.itemViewType = type;
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> observers = new ArrayList<>(1);

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : observers) {
                view.dataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView view : observers) {
                view.itemsChanged(position, 1);
            }
        }

        public final void notifyItemRangeInserted(int start, int count) {
            for (RecyclerView view : observers) {
                view.itemsInserted(start, count);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Both positions are the same number here, renumbered at once on every change; in androidx
         * they can differ, and the adapter position is NO_POSITION while updates wait for the next
         * layout.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    /**
     * Lays the items out and scrolls them; offsets run along the layout direction, from its start edge.
     */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        /** Length of all items along the scroll axis, and of the space they are shown in. */
        int range;
        int extent;

        public int getChildCount() {
            return recyclerView == null ? 0 : recyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return recyclerView == null ? null : recyclerView.getChildAt(index);
        }

        public int getPosition(View view) {
            return recyclerView.getChildViewHolder(view).getLayoutPosition();
        }

        /** The attached view of the item at that adapter position, or null. */
        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getPosition(getChildAt(i)) == position) {
                    return getChildAt(i);
                }
            }
            return null;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public abstract void scrollToPosition(int position);

        abstract void measure(int widthSpec, int heightSpec);

        abstract void layoutChildren();

        /** Scrolls the content by delta pixels (positive shows what lies further right/down); answers the pixels moved. */
        abstract int scrollBy(int delta);

        /** The scroll (as for scrollBy) that shows the item at position whole. */
        abstract int distanceTo(int position);

        abstract int visualOffset();
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
