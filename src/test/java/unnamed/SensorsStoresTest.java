/*
 * Covers small persistent helpers, each test starting from an SDK initialised with default params.
 * It checks flag and JSON stores that keep their values across new instances, and a pause-time
 * record that rereads storage only once its cached time has passed a timeout. It also checks the
 * DateFormatUtils cutoff test and its locale-aware formatting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xmiles.sceneadsdk.adcore.core.SceneAdParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SensorsStoresTest {
    @Before
    public void setUp() {
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), SceneAdParams.builder().build());
    }

    @Test
    public void storesKeepTheirValuesAcrossInstances() throws Exception {
        // A fresh store reports a first start until false is saved; later instances then read
        // false.
        assertTrue(new FirstStartStore().isFirstStart());
        new FirstStartStore().setFirstStart(false);
        assertFalse(new FirstStartStore().isFirstStart());
        assertEquals(0, new SuperPropertiesStore().getSuperProperties().length());
        new SuperPropertiesStore().setSuperProperties(new JSONObject().put("channel", "7"));
        assertEquals("7", new SuperPropertiesStore().getSuperProperties().getString("channel"));
    }

    @Test
    public void pausedTimeIsReadFromStorageOnlyOnceOlderThanTheTimeout() {
        // Each record keeps its own cached time, and both records write to the same storage.
        AppPauseRecord stale = new AppPauseRecord();
        AppPauseRecord fresh = new AppPauseRecord();
        long now = System.currentTimeMillis();
        stale.savePausedTime(now - 60_000);
        fresh.savePausedTime(now);
        // stale cached a time 60 s old, past the timeout, so it rereads storage and gets now,
        // which fresh had written.
        assertEquals(now, stale.getPausedTime());
        stale.savePausedTime(now - 10_000);
        // fresh cached now, which is within the timeout, so it keeps that value even though
        // storage now holds now - 10 s.
        assertEquals(now, fresh.getPausedTime());
        // A new record has nothing cached, so it reads the stored now - 10 s.
        assertEquals(now - 10_000, new AppPauseRecord().getPausedTime());
    }

    @Test
    public void cutoffIsStrictlyAfterTheFixedInstant() throws Exception {
        // The instant is parsed in the default time zone, so its millisecond value varies by
        // machine while the checks do not.
        long cutoff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                .parse("2015-05-15 10:24:00.000").getTime();
        // The boundary is exclusive: a time equal to the cutoff is not after it, and one
        // millisecond later is.
        assertFalse(DateFormatUtils.isTimeAfterCutoff(cutoff));
        assertTrue(DateFormatUtils.isTimeAfterCutoff(cutoff + 1));
        assertFalse(DateFormatUtils.isAfterCutoff(new Date(cutoff)));
        assertTrue(DateFormatUtils.isAfterCutoff(new Date(cutoff + 1)));
        // A null pattern formats with the same full pattern used to parse the cutoff.
        assertEquals("2015-05-15 10:24:00.000", DateFormatUtils.formatMillis(cutoff, null));
    }

    @Test
    public void eachLocaleGetsItsOwnFormatterForAPattern() throws Exception {
        // The same pattern gives a different month name in each locale, so a formatter cached per
        // pattern alone would give wrong text.
        Date may = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2015-05-15");
        assertEquals("May 2015", DateFormatUtils.formatWithPatternAndLocale(may, "MMMM yyyy", Locale.US));
        assertEquals("mai 2015", DateFormatUtils.formatWithPatternAndLocale(may, "MMMM yyyy", Locale.FRANCE));
    }
}
