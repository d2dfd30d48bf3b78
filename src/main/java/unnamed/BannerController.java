/*
 * Drives a looping banner on a CBLoopViewPager. It snaps pages with a PagerSnapHelper, keeps the
 * snapped position inside the middle copy of the adapter's items, and reports scroll events and
 * the real page index to an OnPageChangeListener. setViewPager must be called before the other
 * scroll and position methods, which return early or fail while no pager is set. The stored
 * currentItem is applied once, after the pager's first global layout, by jumping with an offset of
 * paddingStart plus paddingEnd.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

public class BannerController {

    private CBLoopViewPager viewPager;
    /**
     * Position applied after the first layout, so set it with setCurrentItem before that layout
     * pass runs.
     */
    private int currentItem;
    private int paddingStart = 0;
    private int paddingEnd = 0;
    private OnPageChangeListener pageListener;

    private PagerSnapHelper snapHelper = new PagerSnapHelper();

    public void setViewPager(CBLoopViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        this.viewPager = viewPager;
        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 滚动状态改变、通过状态码得知当前的状态为停止、拖拽、或者惯性滚动
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int position = getSnapPosition();
                CBPageAdapter adapter = (CBPageAdapter) viewPager.getAdapter();
                int realCount = adapter.getRealItemCount();
                // When looping, the adapter repeats the real items, and the snapped position is
                // shifted by realCount into the range realCount to 2*realCount-1. With 5 real
                // items, a snap at 3 jumps to 8 and a snap at 11 jumps to 6, so scrolling can
                // continue either way.
                if (adapter.isCanLoop()) {
                    if (position < realCount) {
                        position = position + realCount;
                        jumpToItem(position);
                    } else if (position >= 2 * realCount) {
                        //处理右边临界值
                        position = position - realCount;
                        jumpToItem(position);
                    }
                }
                if (pageListener != null) {
                    pageListener.onScrollStateChanged(recyclerView, newState);
                    // The modulo maps an adapter position to a real page, so position 8 with 5
                    // items selects page 3; the zero check avoids dividing by zero on an empty
                    // adapter.
                    if (realCount != 0)
                        pageListener.onPageSelected(position % realCount);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pageListener != null)
                    pageListener.onScrolled(recyclerView, dx, dy);
                notifyPositionChanged();
            }
        });
        scrollOnFirstLayout();
        snapHelper.attachToRecyclerView(viewPager);
    }
    /**
     * 此次就是使用ViewTreeObserver.OnGlobalLayoutListener 在第一次layout完成之后再去调用scrollToPositionWithOffset
     */
    private void scrollOnFirstLayout() {
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the jump happens only on the first layout and later layouts
                // don't reset the position.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                jumpToItemWithOffset(currentItem);
            }
        });
    }

    /**
     * @param position 滚动位置
     */
    public void jumpToItem(int position) {
        scrollToItem(position, false);
    }

    public void scrollToItem(int position, boolean isSmooth) {
        if (viewPager == null) {
            return;
        }
        if (isSmooth) {
            viewPager.smoothScrollToPosition(position);
        } else {
            jumpToItemWithOffset(position);
        }
    }

    public void jumpToItemWithOffset(final int position) {
        if (viewPager == null) {
            return;
        }
        LinearLayoutManager llManager = (LinearLayoutManager) viewPager.getLayoutManager();
        // Places the item at once without animation, offset by the sum of both paddings.
        llManager.scrollToPositionWithOffset(position,
                paddingStart + paddingEnd);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                notifyPositionChanged();
            }
        });
    }

    public void setCurrentItem(int position) {
        this.currentItem = position;
    }

    /**
     * Returns the adapter position of the view the snap helper would settle on, or 0 when no view
     * is found or the pager or layout manager is missing.
     */
    public int getSnapPosition() {
        try {
            RecyclerView.LayoutManager layoutManager = viewPager.getLayoutManager();
            View snapView = snapHelper.findSnapView(layoutManager);

            if (snapView != null) {
                return layoutManager.getPosition(snapView);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Gives the snapped page within the real items, so a snap at 7 with 5 items is page 2, or 0
     * when there are no real items.
     */
    public int getRealPosition() {
        CBPageAdapter adapter = (CBPageAdapter) viewPager.getAdapter();
        int realCount = adapter.getRealItemCount();
        int position = realCount == 0 ? 0 : getSnapPosition() % realCount;
        return position;
    }
    /**
     * @param padding paddingStart
     */
    public void setPaddingStart(int padding) {
        this.paddingStart = padding;
    }

    public void setPaddingEnd(int paddingEnd) {
        this.paddingEnd = paddingEnd;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getRealCount() {
        return ((CBPageAdapter) viewPager.getAdapter()).getRealItemCount();
    }

    public void setPageListener(OnPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }
    private void notifyPositionChanged() {
    }
}
