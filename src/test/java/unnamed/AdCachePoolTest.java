/*
 * Tests AdCachePool, a shared singleton holding cached ad loaders per position id. It uses real
 * loaders from AdSourceFactory with set eCPM values. Each test uses its own position id because
 * the pool persists between tests. The tests check that obtain returns the highest-eCPM loader,
 * that a separate high-eCPM pool exists, and that loaders leave when shown or expired.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.loader.AdLoader;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdCachePoolTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdCachePool pool = AdCachePool.getInstance();

    @Test
    public void highestEcpmFirstAndRemovedByTheLoaderItself() {
        // low and sameAsLow share an eCPM, so sameAsLow remaining after high and low are removed
        // shows that removal matches the loader itself, not its price.
        AdLoader low = loader(1), high = loader(3), sameAsLow = loader(1);
        pool.put("p1", low);
        pool.put("p1", high);
        pool.put("p1", sameAsLow);
        assertSame(high, pool.obtain("p1"));
        pool.remove("p1", high);
        pool.remove("p1", low);
        assertSame(sameAsLow, pool.obtain("p1"));
        pool.remove("p1", sameAsLow);
        assertFalse(pool.has("p1"));
    }

    @Test
    public void highEcpmPoolIsApartAndFoundBySession() {
        AdLoader loader = loader(2);
        pool.putByType("p2", AdCachePool.TYPE_HIGH_ECPM, loader);
        // The high-eCPM pool is separate, so has sees only the normal pool.
        assertFalse(pool.has("p2"));
        assertTrue(pool.hasHighEcpm("p2"));
        assertSame(loader, pool.getCachedLoaderBySession("p2", loader.getSessionId(), AdCachePool.TYPE_HIGH_ECPM));
        // The session lookup is scoped to the pool type.
        assertNull(pool.getCachedLoaderBySession("p2", loader.getSessionId(), AdCachePool.TYPE_NORMAL));
        pool.clearHighEcpm("p2");
        assertNull(pool.obtainHighEcpm("p2"));
    }

    @Test
    public void shownAndExpiredLoadersAreDropped() {
        AdLoader shown = loader(5), waiting = loader(1);
        pool.put("p3", shown);
        pool.put("p3", waiting);
        // Once shown, that loader is skipped and obtain returns the lower-priced waiting one.
        shown.show(activity);
        assertSame(waiting, pool.obtain("p3"));
        // 31 minutes of main-looper time is enough for the waiting loader to expire.
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
        assertNull(pool.obtain("p3"));
        assertFalse(pool.has("p3"));
    }

    /**
     * Ad type 2 from source "bingomobi", with no listener or params; only the eCPM differs between
     * loaders.
     */
    private AdLoader loader(double ecpm) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(2);
        AdLoader loader = AdSourceFactory.createAdLoader(activity, new AdSource("bingomobi"), item, null, null, "pos");
        loader.setCurADSourceEcpmPrice(ecpm);
        return loader;
    }
}
