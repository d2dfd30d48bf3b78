/*
 * Operations keyed by position id for high-eCPM ad loaders. Their names differ from
 * IAdCachePool's, so one class can implement both interfaces.
 */
package unnamed;

import com.xmiles.sceneadsdk.adcore.ad.loader.AdLoader;

/**
 * 高价值广告缓存池
 */
public interface IHighEcpmAdCachePool {

    AdLoader obtainHighEcpm(String positionId);

    void putHighEcpm(String positionId, AdLoader adLoader);

    void removeHighEcpm(String positionId, AdLoader adLoader);

    boolean hasHighEcpm(String positionId);

    void clearHighEcpm(String positionId);
}
