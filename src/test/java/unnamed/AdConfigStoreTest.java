/*
 * Tests AdConfigStore, which saves ad configs as strings in MMKV stores and reads them back as
 * beans. Before each test, setUp initialises SceneAdSdk on the test application so the stores can
 * be reached. The tests cover round trips, the app source config's encoded storage and its
 * upper-cased platform keys, and what happens on an empty save or unreadable stored JSON.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xmiles.sceneadsdk.adcore.ad.data.HighEcpmPositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.loader.config.AdSourceIDConfig;
import com.xmiles.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.xmiles.sceneadsdk.adcore.core.SceneAdParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.adcore.utils.common.MmkvUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdConfigStoreTest {

    @Before
    public void setUp() {
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), SceneAdParams.builder().build());
    }

    @Test
    public void eachConfigReadsBackAsSaved() {
        PositionConfigBean positionConfig = new PositionConfigBean();
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(8);
        positionConfig.setAdConfig(Collections.singletonList(item));
        // A position config read back from the store is flagged as a cached copy.
        AdConfigStore.saveAdPositionConfig("100", positionConfig);
        PositionConfigBean read = AdConfigStore.getAdPositionConfig("100");
        assertEquals(8, read.getAdConfig().get(0).getAdType());
        assertTrue(read.isCache());

        AdConfigStore.saveProductIdMap(Collections.singletonMap("p", "100"));
        assertEquals("100", AdConfigStore.getProductIdMap().get("p"));

        GlobalConfigBean global = new GlobalConfigBean();
        global.configs = Collections.singletonList("c");
        AdConfigStore.saveGlobalConfig(global);
        assertEquals("c", AdConfigStore.getGlobalConfig().configs.get(0));

        // Nothing saved yet, so it reads as null.
        assertNull(AdConfigStore.getHighEcpmPoolConfig());
        AdConfigStore.saveHighEcpmPoolConfig(new HighEcpmPositionConfigBean());
        assertNotNull(AdConfigStore.getHighEcpmPoolConfig());
    }

    @Test
    public void appSourceConfigIsStoredEncodedAndReadByUpperCasePlatform() {
        // The entry with a null platform is dropped, leaving one config keyed by its platform in
        // upper case.
        AdConfigStore.saveAppSourceConfig("[{\"platform\":\"bingomobi\"},{\"platform\":null}]");
        Map<String, AdSourceIDConfig> configs = AdConfigStore.getAdSourceIdConfigs();
        assertEquals(1, configs.size());
        assertEquals("bingomobi", configs.get("BINGOMOBI").platform);
        // Read raw from MMKV; the missing '[' shows the JSON array was not stored as plain text.
        String stored = MmkvUtils.getMmkv("CONFIG_GLOBAL_CONFIG").decodeString("CONFIG_GLOBAL_CONFIG_APP_SOURCE_CONFIG");
        assertTrue(stored.indexOf('[') < 0);
    }

    @Test
    public void emptyGlobalConfigKeepsTheOldOneAndBadJsonReadsAsNull() {
        GlobalConfigBean global = new GlobalConfigBean();
        global.configs = Collections.singletonList("old");
        AdConfigStore.saveGlobalConfig(global);
        // Saving a config with no configs list leaves the stored one in place.
        AdConfigStore.saveGlobalConfig(new GlobalConfigBean());
        assertEquals("old", AdConfigStore.getGlobalConfig().configs.get(0));

        // Invalid JSON written straight into the position-config store under id 200 reads as null
        // instead of throwing.
        MmkvUtils.getMmkv("AD_CONFIG_CACHE").encode("200", "{broken");
        assertNull(AdConfigStore.getAdPositionConfig("200"));
    }
}
