/*
 * Checks, under Robolectric, how a BannerController drives a looping pager of three pages together
 * with a PageIndicator of three dots. The controller is given a start item, then the indicator as
 * its page listener, then the pager. The pager is laid out in an activity and the main looper is
 * idled. After each animated scroll the test compares the snap position, the last real page
 * reported and the dot drawables. A second test gives the pager an adapter with no pages.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerControllerTest {
    /**
     * Resource ids handed to the indicator as its two drawables: index 0 for the unfocused dots
     * and index 1 for the focused one, as the asserted dot lists show.
     */
    private static final int NORMAL = android.R.drawable.star_off;
    private static final int FOCUSED = android.R.drawable.star_on;

    @Test
    public void bannerScrollsToAPageReportsItAndSwapsTheDots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CBLoopViewPager pager = new CBLoopViewPager(activity);
        pager.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        pager.setAdapter(new CBPageAdapter<RecyclerView.ViewHolder>(Arrays.asList("a", "b", "c"), true) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View page = new View(parent.getContext());
                // Each page fills the pager, so one page is one 300-pixel-wide snap step.
                page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        });
        ArrayList<ImageView> dots = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            dots.add(new ImageView(activity));
        }
        // Dots are later compared by the resource id their drawable was created from, so the
        // indicator must set them from this array.
        PageIndicator indicator = new PageIndicator(dots, new int[]{NORMAL, FOCUSED});
        List<Integer> pages = new ArrayList<>();
        indicator.setPageListener(new OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records every real page the indicator passes on, so the last entry is the latest
                // report.
                pages.add(position);
            }
        });
        BannerController banner = new BannerController();
        // The start item is given before the listener and pager are attached, and it is read back
        // as the snap position once layout has run.
        banner.setCurrentItem(3);
        banner.setPageListener(indicator);
        banner.setViewPager(pager);
        activity.setContentView(pager, new ViewGroup.LayoutParams(300, 100));
        // Layout and the first positioning run on the main looper, so it must idle before the
        // position is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, banner.getSnapPosition());

        // Item 5 of the looped range maps to real page 5 mod 3 = 2, which is both the page
        // reported and the dot that turns focused.
        banner.scrollToItem(5, true);
        // One second of looper time lets the smooth scroll finish and the snap settle.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, banner.getSnapPosition());
        assertEquals(Integer.valueOf(2), pages.get(pages.size() - 1));
        assertEquals(Arrays.asList(NORMAL, NORMAL, FOCUSED), Arrays.asList(dot(dots, 0), dot(dots, 1), dot(dots, 2)));

        // Past the middle copy of the pages it jumps back one copy, to the same page.
        banner.scrollToItem(7, true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Item 7 lands on item 4, three items earlier; both map to real page 1, since 7 mod 3 = 4
        // mod 3 = 1.
        assertEquals(4, banner.getSnapPosition());
        assertEquals(Integer.valueOf(1), pages.get(pages.size() - 1));
    }

    @Test
    public void realPositionOfABannerWithNoPagesIsZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CBLoopViewPager pager = new CBLoopViewPager(activity);
        pager.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        pager.setAdapter(new CBPageAdapter<RecyclerView.ViewHolder>(new ArrayList<>(), true) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        });
        BannerController banner = new BannerController();
        banner.setViewPager(pager);
        // The pager is never laid out here, yet with an empty page list the real position must
        // still read as 0.
        assertEquals(0, banner.getRealPosition());
    }

    /**
     * Reads the resource id Robolectric recorded when the dot's current drawable was created, so a
     * dot compares equal to NORMAL or FOCUSED.
     */
    private static int dot(List<ImageView> dots, int index) {
        return shadowOf(dots.get(index).getDrawable()).getCreatedFromResId();
    }
}
