/*
 * Operations keyed by position id to store, take, remove, test and empty cached ad loaders.
 */
package unnamed;

import com.xmiles.sceneadsdk.adcore.ad.loader.AdLoader;

/**
 * 普通广告缓存池
 */
public interface IAdCachePool {

    AdLoader obtain(String positionId);

    void put(String positionId, AdLoader adLoader);

    void remove(String positionId, AdLoader adLoader);

    boolean has(String positionId);

    void clear(String positionId);
}
