/*
 * Tests AdSourceFactory, which turns an ad source type and a position item's ad type into an
 * AdLoader, and the loaders it returns. Every callback a loader fires appends its name to a shared
 * list, so each test checks the exact order of load, show, reward and close. Only the "bingomobi"
 * source is mapped here: types 1, 4, 5 and 8 give splash, interstitial, banner and feed sources,
 * and type 2 loads as a reward video.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.loader.AdLoader;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdSourceFactoryTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    /**
     * Shared params; the banner test sets a container on them, which every loader it creates then
     * uses.
     */
    private final AdWorkerParams params = new AdWorkerParams();

    @Test
    public void rewardVideoLoadsShowsAndRewards() {
        // Loading fires only loaded, with eCPM 1.0; showing then fires showed, rewardFinish,
        // stimulateSuccess and closed, in that order.
        AdLoader loader = create("bingomobi", 2, "pos");
        loader.loadAfterInit();
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(1.0, loader.getEcpm(), 0);
        loader.show(activity);
        assertEquals(Arrays.asList("loaded", "showed", "rewardFinish", "stimulateSuccess", "closed"), events);
    }

    @Test
    public void factoryMapsMeishuAdTypesOnly() {
        assertTrue(create("bingomobi", 1, "pos") instanceof SplashAdSource);
        assertTrue(create("bingomobi", 4, "pos") instanceof InterstitialSource);
        assertTrue(create("bingomobi", 5, "pos") instanceof BannerSource);
        assertTrue(create("bingomobi", 8, "pos") instanceof FeedSource);
        // Type 3, any other source, or a null source and item all give null.
        assertNull(create("bingomobi", 3, "pos"));
        assertNull(create("CSJ", 2, "pos"));
        assertNull(AdSourceFactory.createAdLoader(activity, null, null, recorder(), params, "pos"));
    }

    @Test
    public void interstitialShowsHalfASecondLater() {
        AdLoader loader = create("bingomobi", 4, "pos");
        loader.loadAfterInit();
        loader.show(activity);
        // The interstitial shows 500 ms after show, and only main-looper time releases it.
        assertEquals(Arrays.asList("loaded"), events);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("loaded", "showed", "closed"), events);
    }

    @Test
    public void bannerSplashAndFeedShowInTheParamsContainer() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        params.setBannerContainer(container);
        // Banner, splash and feed in turn: only the splash adds closed after showing. Each adds
        // one child to the container, the feed's title being the third.
        for (int adType : new int[]{5, 1, 8}) {
            AdLoader loader = create("bingomobi", adType, "pos");
            loader.loadAfterInit();
            loader.show(activity);
        }
        assertEquals(Arrays.asList("loaded", "showed", "loaded", "showed", "closed", "loaded", "showed"), events);
        assertEquals(3, container.getChildCount());
        TextView feedTitle = (TextView) container.getChildAt(2);
        feedTitle.performClick();
        // Clicking the feed title reports clicked.
        assertEquals("clicked", events.get(events.size() - 1));
    }

    @Test
    public void missingPositionIdOrAdFails() {
        // An empty position id fails at load; a banner or feed shown without a load reports
        // showFailed.
        create("bingomobi", 2, "").loadAfterInit();
        create("bingomobi", 5, "pos").show(activity);
        create("bingomobi", 8, "pos").show(activity);
        assertEquals(Arrays.asList("failed", "showFailed", "showFailed"), events);
    }

    private AdLoader create(String sourceType, int adType, String platformPosId) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(adType);
        return AdSourceFactory.createAdLoader(activity, new AdSource(sourceType), item, recorder(), params, platformPosId);
    }

    /**
     * Each callback appends its own name to the shared events list.
     */
    private IAdListener recorder() {
        return new IAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed(String msg) { events.add("failed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdShowed() { events.add("showed"); }
            public void onAdShowFailed() { events.add("showFailed"); }
            public void onAdClosed() { events.add("closed"); }
            public void onRewardFinish() { events.add("rewardFinish"); }
            public void onStimulateSuccess() { events.add("stimulateSuccess"); }
        };
    }
}
