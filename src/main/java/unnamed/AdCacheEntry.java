package unnamed;

import android.os.SystemClock;

import com.xmiles.sceneadsdk.adcore.ad.loader.AdLoader;

/**
 * A cached ad loader and the time it was cached. Entries sort by eCPM, highest first. The pool
 * keeps the loader's toCache() result but removes by a fresh wrap of the loader, so only what both
 * share decides order and equality: the eCPM, then the session id. Two entries of one session
 * compare equal whatever their cache times.
 */
public class AdCacheEntry implements Comparable<AdCacheEntry> {

    /**
     * 缓存有效期：30分钟
     */
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    public final AdLoader adLoader;
    private final long cacheTime;

    private AdCacheEntry(AdLoader adLoader) {
        this.adLoader = adLoader;
        this.cacheTime = SystemClock.elapsedRealtime();
    }

    public static AdCacheEntry wrap(AdLoader adLoader) {
        return new AdCacheEntry(adLoader);
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - cacheTime > EXPIRE_MILLIS;
    }

    @Override
    public int compareTo(AdCacheEntry other) {
        int byEcpm = Double.compare(other.adLoader.getEcpm(), adLoader.getEcpm());
        if (byEcpm != 0) {
            return byEcpm;
        }
        return adLoader.getSessionId().compareTo(other.adLoader.getSessionId());
    }

    @Override
    public String toString() {
        return "{" + adLoader.getPositionId() + ", ecpm=" + adLoader.getEcpm() + ", session=" + adLoader.getSessionId() + "}";
    }
}
