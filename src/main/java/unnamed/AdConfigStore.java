/*
 * Persists ad configuration through MMKV as JSON strings and reads it back as beans. Per-position
 * rules live in their own store keyed by position id, and the product-to-physical id map has a
 * store of its own. The global config, app source config and high-eCPM pool config share the store
 * named by GLOBAL_CONFIG_KEY, each under a separate key. Save methods swallow any exception, so a
 * failed write leaves the previous value. The bean getters report parse failures to
 * ParseErrorReporter with the raw text and return null.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.xmiles.sceneadsdk.adcore.ad.data.HighEcpmPositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.loader.config.AdSourceIDConfig;
import com.xmiles.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.statistics.bean.ConfigParseErrorBean;
import com.xmiles.sceneadsdk.adcore.utils.common.MmkvUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfigStore {

    /**
     * Name of the MMKV store holding per-position configs, with one entry per position id.
     */
    private static final String AD_CONFIG_CACHE_NAME = "AD_CONFIG_CACHE";
    /**
     * 产品位-物理位映射关系的存储键
     */
    private static final String PRODUCT_ID_KEY = "AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY";

    //保存的全局配置
    private static final String GLOBAL_CONFIG_KEY = "CONFIG_GLOBAL_CONFIG";

    //保存的广告来源配置集合
    private static final String APP_SOURCE_CONFIG_KEY = "CONFIG_GLOBAL_CONFIG_APP_SOURCE_CONFIG";

    //保存高价值广告池配置
    private static final String HIGH_ECPM_POOL_KEY = "CONFIG_FILL_HIGH_ECPM_POOL";


    /**
     * 保存广告位规则配置
     */
    public static void saveAdPositionConfig(String positionId, PositionConfigBean positionConfig) {
        // Stored as JSON text under the position id; if serialization or the write throws, the
        // save is skipped without notice.
        try {
            MmkvUtils.getMmkv(AD_CONFIG_CACHE_NAME)
                    .encode(positionId, JSON.toJSONString(positionConfig));
        } catch (Exception e) {
        }
    }

    /**
     * 根据广告位规则获取数据
     */
    public static PositionConfigBean getAdPositionConfig(String positionId) {
        PositionConfigBean positionConfigBean = null;

        String positionConfigJson = null;
        try {
            positionConfigJson = MmkvUtils.getMmkv(AD_CONFIG_CACHE_NAME)
                    .decodeString(positionId, null);

            // A position with nothing saved returns null here, without a parse-error report.
            if(positionConfigJson == null){
                return null;
            }
            positionConfigBean = JSON.parseObject(positionConfigJson, PositionConfigBean.class);
        } catch (Exception e) {
            ConfigParseErrorBean adConfBean = new ConfigParseErrorBean();
            adConfBean.key = positionId;
            adConfBean.content = positionConfigJson;
            adConfBean.description = "根据广告规则获取数据";
            // The report carries the position id and the raw JSON, and the method goes on to
            // return null.
            ParseErrorReporter.report(adConfBean);
        }

        if (positionConfigBean != null) {
            // Every bean returned from this method is marked with setCache(true).
            positionConfigBean.setCache(true);
        }
        return positionConfigBean;
    }

    public static void saveProductIdMap(Map<String, String> hashMap) {
        try {
            // PRODUCT_ID_KEY serves as both the store name and the entry key.
            MmkvUtils.getMmkv(PRODUCT_ID_KEY).encode(PRODUCT_ID_KEY, JSON.toJSONString(hashMap));
        } catch (Exception e) {
        }
    }

    public static Map<String, String> getProductIdMap() {
        Map<String, String> result  = null;
        String productMap = null;
        try {
            productMap = MmkvUtils.getMmkv(PRODUCT_ID_KEY).decodeString(PRODUCT_ID_KEY, null);
            // TypeReference keeps the generic HashMap<String, String> type through parsing.
            result = JSON.parseObject(productMap, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception e) {
            ConfigParseErrorBean adConfBean = new ConfigParseErrorBean();
            adConfBean.description = "缓存产品位-物理位映射关系";
            adConfBean.content = productMap;
            ParseErrorReporter.report(adConfBean);
        }
        return result;
    }

    /**
     * 保存全局配置数据，配置为空时不保存
     */
    public static void saveGlobalConfig(GlobalConfigBean globalConfig) {
        // A config that is null or has null or empty configs is not written, so a config saved
        // earlier stays in place.
        if (globalConfig == null || globalConfig.configs == null || globalConfig.configs.isEmpty()) {
            return;
        }
        try {
            MmkvUtils.getMmkv(GLOBAL_CONFIG_KEY)
                    .encode(GLOBAL_CONFIG_KEY, JSON.toJSONString(globalConfig));
        } catch (Exception e) {
        }
    }

    /**
     * 获取全局配置信息
     */
    public static GlobalConfigBean getGlobalConfig() {
        GlobalConfigBean globalConfigBean = null;

        String globalConfigJson = null;
        try {
            globalConfigJson = MmkvUtils.getMmkv(GLOBAL_CONFIG_KEY).decodeString(GLOBAL_CONFIG_KEY, null);
            globalConfigBean = JSON.parseObject(globalConfigJson, GlobalConfigBean.class);
        } catch (Exception e) {
            ConfigParseErrorBean adConfBean = new ConfigParseErrorBean();
            adConfBean.description = "获取全局参数";
            adConfBean.content = globalConfigJson;
            ParseErrorReporter.report(adConfBean);
        }

        return globalConfigBean;
    }

    public static Map<String, AdSourceIDConfig> getAdSourceIdConfigs(){
        Map<String, AdSourceIDConfig> result = new HashMap<>();
        try {
            // The stored text passes through EncodeUtils.decode before parsing, matching the
            // EncodeUtils.encode in saveAppSourceConfig. Any failure yields an empty map, never
            // null, and is not reported.
            String adSourceIdJsonConfig = EncodeUtils.decode(MmkvUtils.getMmkv(GLOBAL_CONFIG_KEY).decodeString(APP_SOURCE_CONFIG_KEY));
            List<AdSourceIDConfig> adSourceIDConfigList = JSON.parseArray(adSourceIdJsonConfig, AdSourceIDConfig.class);
            if(adSourceIDConfigList != null){
                for (AdSourceIDConfig adSourceIDConfig : adSourceIDConfigList) {
                    String adPlatform = adSourceIDConfig.platform;
                    if(adPlatform != null){
                        // Keyed by upper-cased platform, so platforms "abc" and "ABC" share key
                        // "ABC" and the later list entry wins; entries with a null platform are
                        // skipped.
                        result.put(adPlatform.toUpperCase(), adSourceIDConfig);
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static void saveAppSourceConfig(String appSourceConfigJson){
        // Null or empty text is ignored, so the value stored earlier is kept.
        if(TextUtils.isEmpty(appSourceConfigJson) == false){
            try {
                String base64 = EncodeUtils.encode(appSourceConfigJson);
                MmkvUtils.getMmkv(GLOBAL_CONFIG_KEY).encode(APP_SOURCE_CONFIG_KEY, base64);
            } catch (Exception e) {

            }
        }
    }
    
    /**
     * Unlike saveGlobalConfig, there is no emptiness check here, so whatever bean is given is
     * serialized and written.
     */
    public static void saveHighEcpmPoolConfig(HighEcpmPositionConfigBean highEcpmPositionConfigBean) {
        try {
            String config = JSON.toJSONString(highEcpmPositionConfigBean);
            MmkvUtils.getMmkv(GLOBAL_CONFIG_KEY).encode(HIGH_ECPM_POOL_KEY, config);
        } catch (Exception e) {
        }
    }

    public static HighEcpmPositionConfigBean getHighEcpmPoolConfig() {
        HighEcpmPositionConfigBean highEcpmPositionConfigBean = null;

        String configJson = null;
        try {
            // Read from the global-config store, under HIGH_ECPM_POOL_KEY.
            configJson = MmkvUtils.getMmkv(GLOBAL_CONFIG_KEY).decodeString(HIGH_ECPM_POOL_KEY, null);
            highEcpmPositionConfigBean = JSON.parseObject(configJson, HighEcpmPositionConfigBean.class);
        } catch (Exception e) {
            ConfigParseErrorBean adConfBean = new ConfigParseErrorBean();
            adConfBean.content = configJson;
            adConfBean.description = "解析缓存获取高价值广告池配置";
            ParseErrorReporter.report(adConfBean);
        }

        return highEcpmPositionConfigBean;
    }
}
