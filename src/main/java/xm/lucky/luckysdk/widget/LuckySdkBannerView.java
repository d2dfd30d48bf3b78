/*
 * Wraps a CBLoopViewPager with a horizontal LinearLayoutManager plus a dot row pinned to the
 * bottom centre. setPages installs the adapter and starting item and must run first.
 * setPageIndicator builds the dots from that data, and setOnPageChangeListener needs the indicator
 * it creates. startTurning posts a self-rescheduling task on this view's handler that advances one
 * page each interval.
 */
package xm.lucky.luckysdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerController;
import unnamed.OnItemClickListener;
import unnamed.OnPageChangeListener;
import unnamed.PageIndicator;

/**
 * 轮播banner：循环翻页的 CBLoopViewPager，底部一排页码指示点，可自动翻页。
 * 页面位置都按真实页码（0 到页数-1）回调。
 */
public class LuckySdkBannerView extends FrameLayout {
    //自动翻页间隔
    private static final long AUTO_TURNING_TIME = 5000L;

    private final CBLoopViewPager viewPager;
    private final LinearLayout loPageTurningPoint;
    /**
     * Sets the starting item, attaches to the pager, scrolls and reports page changes to the
     * indicator.
     */
    private final BannerController cbLoopScaleHelper = new BannerController();
    /**
     * Null until setPages; the turning task and setPageIndicator both check it.
     */
    private List<?> mDatas;
    private PageIndicator pageChangeListener;
    private OnItemClickListener onItemClickListener;

    /**
     * Reschedules itself only while data is non-empty, so empty data ends the loop after one run.
     */
    private final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (mDatas != null && !mDatas.isEmpty()) {
                // Advances one position from the currently snapped item.
                cbLoopScaleHelper.scrollToItem(cbLoopScaleHelper.getSnapPosition() + 1, true);
                postDelayed(this, AUTO_TURNING_TIME);
            }
        }
    };

    public LuckySdkBannerView(Context context) {
        this(context, null);
    }

    public LuckySdkBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CBLoopViewPager(context);
        viewPager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loPageTurningPoint = new LinearLayout(context);
        loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Eight dp, truncated: density 2.75 gives 22 px.
        pointParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(loPageTurningPoint, pointParams);
    }

    /**
     * 设置页面数据，holderCreator 给出每页的布局和 Holder。从中间那份数据的第一页开始，向两边都能循环。
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public LuckySdkBannerView setPages(final CBViewHolderCreator holderCreator, final List<?> datas) {
        this.mDatas = datas;
        viewPager.setAdapter(new CBPageAdapter<Holder>(datas, true) {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(holderCreator.getLayoutId(), parent, false);
                return holderCreator.createHolder(itemView);
            }

            @Override
            public void onBindViewHolder(Holder holder, int position) {
                // Adapter positions wrap onto the data; with 3 pages, position 4 shows page 1.
                final int realPosition = position % datas.size();
                holder.updateUI(datas.get(realPosition));
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // Clicks report the wrapped position, not the adapter position.
                            onItemClickListener.onItemClick(realPosition);
                        }
                    }
                });
            }
        });
        // Starts at position datas.size(), which wraps to page 0; e.g. 3 pages start at adapter
        // position 3.
        cbLoopScaleHelper.setCurrentItem(datas.size());
        cbLoopScaleHelper.setViewPager(viewPager);
        return this;
    }

    /**
     * 设置页码指示点，page_indicatorId[0] 为未选中，[1] 为选中
     */
    public LuckySdkBannerView setPageIndicator(int[] page_indicatorId) {
        // Clears earlier dots so repeated calls do not stack rows.
        loPageTurningPoint.removeAllViews();
        // Without data no dots are built and pageChangeListener stays null.
        if (mDatas == null) {
            return this;
        }
        ArrayList<ImageView> pointViews = new ArrayList<>();
        for (int count = 0; count < mDatas.size(); count++) {
            ImageView pointView = new ImageView(getContext());
            // Padding is 5 raw pixels, not scaled by density.
            pointView.setPadding(5, 0, 5, 0);
            pointViews.add(pointView);
            loPageTurningPoint.addView(pointView);
        }
        pageChangeListener = new PageIndicator(pointViews, page_indicatorId);
        // Highlights the first dot to match the starting page 0.
        pageChangeListener.onPageSelected(0);
        cbLoopScaleHelper.setPageListener(pageChangeListener);
        return this;
    }

    public LuckySdkBannerView setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * 翻页回调，由页码指示点转交；须在 setPageIndicator 之后设置
     */
    public LuckySdkBannerView setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        // pageChangeListener is set only by setPageIndicator with data present.
        pageChangeListener.setPageListener(onPageChangeListener);
        return this;
    }

    /**
     * 开始自动翻页，每隔 AUTO_TURNING_TIME 翻到下一页
     */
    public void startTurning() {
        // Removes any pending task first, so repeated calls never run two loops at double speed.
        stopTurning();
        postDelayed(adSwitchTask, AUTO_TURNING_TIME);
    }

    public void stopTurning() {
        // Removes only the pending post; an already running task is unaffected.
        removeCallbacks(adSwitchTask);
    }
}
