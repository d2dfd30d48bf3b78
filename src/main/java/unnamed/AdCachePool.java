/*
 * Keeps an in-memory cache of loaded ad loaders, grouped by position id into sorted concurrent
 * sets held in one shared map. The high-eCPM pool is not a separate map: it is the same map under
 * keys that carry PREFIX_HIGH_ECPM_POSITION. Each public method funnels into one private method
 * that receives the final key. Reads prune entries that are expired or whose loader reports
 * isHasTransferShow. Obtaining returns the first remaining entry without removing it, so an entry
 * leaves its set only when it is pruned, removed or cleared, and every add renumbers impression
 * order across the whole set.
 */
package unnamed;

import com.xmiles.sceneadsdk.adcore.ad.loader.AdLoader;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 广告缓存池，分为普通广告池和高价值广告池
 */
public class AdCachePool implements IAdCachePool, IHighEcpmAdCachePool {

    /**
     * Keyed by the raw position id for the normal pool or by the prefixed id for the high-eCPM
     * pool; each value is a skip-list set ordered by AdCacheEntry's natural ordering, and that
     * ordering decides which entry first() hands out.
     */
    private final Map<String, ConcurrentSkipListSet<AdCacheEntry>> pools = new ConcurrentHashMap<>();
    private static final String LOG_TAG = "xmscenesdk_StratifyGroup_AdCachePool";

    /**
     * 高价值广告池的键前缀
     */
    private static final String PREFIX_HIGH_ECPM_POSITION = "AD_POOL_HIGH_ECPM_";

    /**
     * 广告位池类型-普通
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 广告位池类型-高价值
     */
    public static final int TYPE_HIGH_ECPM = 1;

    /**
     * Private so that the only instance is the one created in SingletonHolder.
     */
    private AdCachePool() {
    }

    public static AdCachePool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class-initialization
     * rules give exactly one INSTANCE even when several threads make that first call at once.
     */
    private static class SingletonHolder {
        private static final AdCachePool INSTANCE = new AdCachePool();
    }

    /**
     * 批量移除缓存中已过期或已展示的广告
     */
    private void removeInvalidLoaders(ConcurrentSkipListSet<AdCacheEntry> cacheLoaders) {
        // Removes entries while iterating the live set, which a ConcurrentSkipListSet allows
        // without ConcurrentModificationException; entries added concurrently may or may not be
        // visited. Expiry is checked first, so the show state is read only for unexpired entries.
        if (cacheLoaders == null) {
            return;
        }
        //移除过期或者已经展示的loader
        for (AdCacheEntry strategyLoader : cacheLoaders) {
            if (strategyLoader.isExpired()) {
                cacheLoaders.remove(strategyLoader);
            } else {
                AdLoader adLoader = strategyLoader.adLoader;
                if (adLoader.isHasTransferShow()) {
                    cacheLoaders.remove(strategyLoader);
                }
            }
        }
    }

    /**
     * 按sessionId查找未过期、未展示的缓存广告Loader
     * @param positionId 广告位Id
     * @param anotherSessionId 要匹配的sessionId
     * @param type 广告加载池类型
     * @return 匹配的广告Loader，没有则为null
     * @see #TYPE_HIGH_ECPM
     * @see #TYPE_NORMAL
     */
    public AdLoader getCachedLoaderBySession(String positionId, String anotherSessionId, int type) {
        // Scans in set order without pruning or removing anything, returning the first loader that
        // is unexpired, not yet shown and whose getSessionId equals the given id; a null session
        // id returns null before any lookup.
        if (anotherSessionId == null) {
            return null;
        }
        // Any type other than TYPE_HIGH_ECPM searches the normal pool under the raw id.
        if (type == TYPE_HIGH_ECPM) {
            positionId = PREFIX_HIGH_ECPM_POSITION + positionId;
        }
        if (!pools.containsKey(positionId)) {
            return null;
        }
        ConcurrentSkipListSet<AdCacheEntry> cacheLoaders = pools.get(positionId);
        if (cacheLoaders == null) {
            return null;
        }
        AdLoader cacheAdLoader;
        for (AdCacheEntry strategyLoader : cacheLoaders) {
            if (strategyLoader.isExpired()) {
                continue;
            }
            cacheAdLoader = strategyLoader.adLoader;
            // The argument is the receiver of equals, so a loader whose own session id is null
            // simply fails to match.
            if (cacheAdLoader != null
                    && !cacheAdLoader.isHasTransferShow()
                    && anotherSessionId.equals(cacheAdLoader.getSessionId())) {
                return cacheAdLoader;
            }
        }
        return null;
    }

    /**
     * 根据广告组id从缓存池中获取一个广告加载器
     *
     * @param positionId 广告组id
     * @return 广告加载器
     */
    private AdLoader takeFromPool(String positionId) {
        // Returns the lowest entry's loader but leaves its entry in the set, so the same loader
        // can be returned again until it is marked shown, expires or is removed; returns null for
        // an absent key or when nothing valid remains.
        if (!pools.containsKey(positionId)) {
            return null;
        }
        ConcurrentSkipListSet<AdCacheEntry> strategyLoaders = pools.get(positionId);
        if (strategyLoaders == null || strategyLoaders.isEmpty()) {
            return null;
        }

        //移除不可用的广告loader
        removeInvalidLoaders(strategyLoaders);
        // Checked again after pruning, because a set that held only expired or shown loaders is
        // now empty.
        if (strategyLoaders.isEmpty()) {
            return null;
        }

        // first() can still name an entry that expired or was shown after the prune pass, so the
        // first two branches drop it and recurse; each recursion follows a removal, so the call
        // ends once a valid entry is found or the set is empty.
        AdCacheEntry strategyLoader = strategyLoaders.first();
        AdLoader adLoader = strategyLoader.adLoader;

        if (strategyLoader.isExpired()) {
            //过期忽略
            if (SceneAdSdk.isDebug()) {
                if (positionId.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                    LogUtils.logi(LOG_TAG, "[高价值广告位缓存池]，广告组[" + positionId + "]，从缓存池获取，缓存已过期，" + adLoader.getPositionId());
                } else {
                    LogUtils.logi(LOG_TAG, "[缓存池]，广告组[" + positionId + "]，从缓存池获取，缓存已过期，" + adLoader.getPositionId());
                }
            }
            strategyLoaders.remove(strategyLoader);
            return takeFromPool(positionId);
        } else if (adLoader.isHasTransferShow()) {
            //移除已经展示过的adLoader
            if (SceneAdSdk.isDebug()) {
                if (positionId.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                    LogUtils.logi(LOG_TAG, "[高价值广告位缓存池]，广告组[" + positionId + "]，从缓存池获取，该广告已经展示，" + adLoader.getPositionId());
                } else {
                    LogUtils.logi(LOG_TAG, "[缓存池]，广告组[" + positionId + "]，从缓存池获取，该广告已经展示，" + adLoader.getPositionId());
                }
            }
            strategyLoaders.remove(strategyLoader);
            return takeFromPool(positionId);
        } else {
            if (SceneAdSdk.isDebug()) {
                if (positionId.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                    LogUtils.logi(LOG_TAG, "[高价值广告位缓存池]，广告组[" + positionId + "]，从缓存池获取，" + adLoader.getPositionId());
                } else {
                    LogUtils.logi(LOG_TAG, "[缓存池]，广告组[" + positionId + "]，从缓存池获取，" + adLoader.getPositionId());
                }
            }
        }
        if (SceneAdSdk.isDebug()) {
            if (positionId.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                LogUtils.logi(LOG_TAG, "[高价值广告位缓存池]，广告组[" + positionId + "]，" + strategyLoaders.toString());
            } else {
                LogUtils.logi(LOG_TAG, "[缓存池]，广告组[" + positionId + "]，" + strategyLoaders.toString());
            }
        }
        // Runs only on the valid-entry path, since both other branches return earlier; each
        // hand-out of the same loader calls addCacheQuoteCount again.
        adLoader.addCacheQuoteCount();
        return adLoader;
    }

    /**
     * 从缓存池中移除某个广告加载器
     *
     * @param strategyGroupName:        广告组名称
     * @param removeLoader: 需要移除的广告Loader
     */
    private void removeFromPool(String strategyGroupName, AdLoader removeLoader) {
        // A null group name or an unknown key makes this a no-op.
        if (strategyGroupName == null) {
            return;
        }
        if (!pools.containsKey(strategyGroupName)) {
            return;
        }
        ConcurrentSkipListSet<AdCacheEntry> strategyLoaders = pools.get(strategyGroupName);
        if (strategyLoaders.isEmpty()) {
            return;
        }
        // wrap builds a new entry, and a skip-list set matches by comparison rather than identity,
        // so removal succeeds when the new wrapper compares equal to a stored one; this log line
        // is written even outside debug mode.
        if (strategyLoaders.remove(AdCacheEntry.wrap(removeLoader))) {
            if (strategyGroupName.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                LogUtils.logi(LOG_TAG, "[高价值广告位缓存池]，广告组[" + strategyGroupName + "]，从缓存池移除，" + removeLoader.getPositionId());
            } else {
                LogUtils.logi(LOG_TAG, "[缓存池]，广告组[" + strategyGroupName + "]，从缓存池移除，" + removeLoader.getPositionId());
            }
        }
        if (SceneAdSdk.isDebug()) {
            if (strategyGroupName.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                LogUtils.logi(LOG_TAG, "[高价值广告位缓存池]，广告组[" + strategyGroupName + "]，" + strategyLoaders.toString());
            } else {
                LogUtils.logi(LOG_TAG, "[缓存池]，广告组[" + strategyGroupName + "]，" + strategyLoaders.toString());
            }
        }
    }

    /**
     * 根据广告id判断缓存池中是否有缓存
     *
     * @param strategyGroupName 广告组id
     */
    private boolean hasCache(String strategyGroupName) {
        // Prunes before answering, so calling has also drops expired and shown entries; true means
        // at least one entry survived that prune at that moment.
        if (strategyGroupName == null) {
            return false;
        }
        boolean result = false;
        if (pools.containsKey(strategyGroupName)) {
            ConcurrentSkipListSet<AdCacheEntry> cacheLoaders = pools.get(strategyGroupName);
            //先移除过期或已展示的广告
            removeInvalidLoaders(cacheLoaders);

            result = cacheLoaders != null && !cacheLoaders.isEmpty();
        }
        return result;
    }

    /**
     * 清空某个广告组的缓存池
     */
    private void clearPool(String strategyGroupName) {
        // Empties the set but keeps its map key, so the group still appears in the describe output
        // with an empty set, and a later add reuses the same set object.
        if (strategyGroupName == null) {
            return;
        }
        if (strategyGroupName.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
            LogUtils.logi(LOG_TAG, "[高价值广告位缓存池]，广告组[" + strategyGroupName + "]，清除缓存池");
        } else {
            LogUtils.logi(LOG_TAG, "[缓存池]，广告组[" + strategyGroupName + "]，清除缓存池");
        }
        if (pools.containsKey(strategyGroupName)) {
            ConcurrentSkipListSet<AdCacheEntry> cacheLoaders = pools.get(strategyGroupName);
            if (cacheLoaders != null) {
                cacheLoaders.clear();
                if (SceneAdSdk.isDebug()) {
                    if (strategyGroupName.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                        LogUtils.logi(LOG_TAG, "[高价值广告位缓存池]，广告组[" + strategyGroupName + "]，" + cacheLoaders.toString());
                    } else {
                        LogUtils.logi(LOG_TAG, "[缓存池]，广告组[" + strategyGroupName + "]，" + cacheLoaders.toString());
                    }
                }
            }
        }
    }

    /**
     * 添加某个广告Loader到指定广告组中
     */
    private void addToPool(String strategyGroupName, AdLoader cacheLoader) {
        // Null loaders, and loaders whose isSupportCache is false, are dropped without being
        // stored.
        if (cacheLoader == null) {
            return;
        }
        if (cacheLoader.isSupportCache() == false) {
            if (SceneAdSdk.isDebug()) {
                if (strategyGroupName.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                    LogUtils.logi(LOG_TAG, "[高价值广告位缓存池]，广告组[" + strategyGroupName + "]，此广告类型不支持缓存，" + cacheLoader.getPositionId());
                } else {
                    LogUtils.logi(LOG_TAG, "[缓存池]，广告组[" + strategyGroupName + "]，此广告类型不支持缓存，" + cacheLoader.getPositionId());
                }
            }
            return;
        }
        AdWorker targetWorker = cacheLoader.getTargetWorker();

        // The VAD flags take precedence: a worker that is a VAD request and also fills the
        // high-eCPM pool only gets setVADPosIdRequest. With no target worker, neither flag is set.
        if (targetWorker != null) {
            if (targetWorker.isVADPosIdRequest() || targetWorker.isVADPosIdFillRequest()) {
                cacheLoader.setVADPosIdRequest();
            } else if(targetWorker.isFillHighEcpmPool()){
                cacheLoader.setHighEcpmPoolCache();
            }
        }
        // The set stores the loader that toCache returns, not the argument; the flags above are
        // set on the argument before that call.
        AdLoader cacheLoaderInner =  cacheLoader.toCache();
        //把广告保存到缓存中
        ConcurrentSkipListSet<AdCacheEntry> cacheLoaders;
        // putIfAbsent covers two threads creating the same group at once: the losing thread adopts
        // the set the winner registered, so both entries land in one set.
        if (pools.containsKey(strategyGroupName)) {
            cacheLoaders = pools.get(strategyGroupName);
            if(cacheLoaders == null) {
                cacheLoaders = new ConcurrentSkipListSet<>();
            }
        } else {
            cacheLoaders = new ConcurrentSkipListSet<>();
            ConcurrentSkipListSet<AdCacheEntry> present = pools.putIfAbsent(strategyGroupName, cacheLoaders);
            if (present != null) {
                cacheLoaders = present;
            }
        }
        // After the add, the whole set is renumbered. The start is 1 when the worker loads in
        // multiple rounds and the loader has a succeeded loader; otherwise it is 0.
        cacheLoaders.add(AdCacheEntry.wrap(cacheLoaderInner));
        //根据加载方式决定曝光顺序的起始值
        setImpressionOrders(cacheLoaders, targetWorker != null
                    && targetWorker.isMultiRoundLoad()
                    && cacheLoader.getSucceedLoader() != null ? 1:0);
        if (SceneAdSdk.isDebug()) {
            if (strategyGroupName.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                LogUtils.logi(LOG_TAG, "[高价值广告位缓存池]，广告组[" + strategyGroupName + "]，添加到缓存池，" + cacheLoaderInner.getPositionId());
            } else {
                LogUtils.logi(LOG_TAG, "[缓存池]，广告组[" + strategyGroupName + "]，添加到缓存池，" + cacheLoaderInner.getPositionId());
            }
        }
        // Re-registers the set under its key, so the map holds the very set that just received the
        // entry.
        pools.put(strategyGroupName, cacheLoaders);
        if (SceneAdSdk.isDebug()) {
            if (strategyGroupName.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                LogUtils.logi(LOG_TAG, "[高价值广告位缓存池]，广告组[" + strategyGroupName + "]，" + cacheLoaders.toString());
            } else {
                LogUtils.logi(LOG_TAG, "[缓存池]，广告组[" + strategyGroupName + "]，" + cacheLoaders.toString());
            }
        }
    }

    /**
     * Numbers entries in iteration order from startOrder, e.g. three entries with start 1 get 1, 2
     * and 3; numbers from earlier calls are overwritten each time an entry is added.
     */
    private void setImpressionOrders(ConcurrentSkipListSet<AdCacheEntry> cacheLoaders, int startOrder) {
        if (cacheLoaders == null) return;
        for (AdCacheEntry cacheLoader : cacheLoaders) {
            cacheLoader.adLoader.setImpressionOrder(startOrder++);
        }
    }

    /**
     * 添加广告到广告池
     * @param positionId 广告位id
     * @param type 广告池类型
     * @param loader 广告loader
     * @see #TYPE_NORMAL
     * @see #TYPE_HIGH_ECPM
     */
    public void putByType(String positionId, int type, AdLoader loader){
        // Any type value other than TYPE_HIGH_ECPM, including unknown ones, goes to the normal
        // pool.
        if(type == TYPE_HIGH_ECPM){
            putHighEcpm(positionId, loader);
        }else{
            put(positionId,loader);
        }
    }

    @Override
    public AdLoader obtain(String positionId) {
        return takeFromPool(positionId);
    }

    @Override
    public void put(String positionId, AdLoader adLoader) {
        addToPool(positionId, adLoader);
    }

    @Override
    public void remove(String positionId, AdLoader adLoader) {
        removeFromPool(positionId, adLoader);
    }

    @Override
    public boolean has(String positionId)  {
        return hasCache(positionId);
    }

    @Override
    public void clear(String positionId) {
        clearPool(positionId);
    }

    @Override
    public AdLoader obtainHighEcpm(String positionId) {
        // The high-eCPM methods differ from the normal ones only in prefixing the key before
        // delegating.
        return takeFromPool(PREFIX_HIGH_ECPM_POSITION + positionId);
    }

    @Override
    public void putHighEcpm(String positionId, AdLoader adLoader) {
        addToPool(PREFIX_HIGH_ECPM_POSITION + positionId, adLoader);
    }

    @Override
    public void removeHighEcpm(String positionId, AdLoader adLoader) {
        removeFromPool(PREFIX_HIGH_ECPM_POSITION + positionId, adLoader);
    }

    @Override
    public boolean hasHighEcpm(String positionId) {
        return hasCache(PREFIX_HIGH_ECPM_POSITION + positionId);
    }

    @Override
    public void clearHighEcpm(String positionId) {
        clearPool(PREFIX_HIGH_ECPM_POSITION + positionId);
    }

    public String describeNormalPool() {
        // Lists each unprefixed key with its set's toString, each followed by a blank line; sets
        // are printed as they stand, without pruning.
        StringBuffer stringBuffer = new StringBuffer("普通广告池\n");
        for (String positionId : pools.keySet()) {
            if (positionId.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                continue;
            }
            ConcurrentSkipListSet<AdCacheEntry> cacheLoaders = pools.get(positionId);
            if (cacheLoaders == null) {
                continue;
            }
            stringBuffer.append(positionId);
            stringBuffer.append("：");
            stringBuffer.append(cacheLoaders.toString());
            stringBuffer.append("\n");
            stringBuffer.append("\n");
        }
        return stringBuffer.toString();
    }

    public String describeHighEcpmPool() {
        // Mirrors describeNormalPool for prefixed keys, and the printed keys keep the prefix.
        StringBuffer stringBuffer = new StringBuffer("高价值广告池\n");
        for (String positionId : pools.keySet()) {
            if (!positionId.startsWith(PREFIX_HIGH_ECPM_POSITION)) {
                continue;
            }
            ConcurrentSkipListSet<AdCacheEntry> cacheLoaders = pools.get(positionId);
            if (cacheLoaders == null) {
                continue;
            }
            stringBuffer.append(positionId);
            stringBuffer.append("：");
            stringBuffer.append(cacheLoaders.toString());
            stringBuffer.append("\n");
            stringBuffer.append("\n");
        }
        return stringBuffer.toString();
    }
}
