/*
 * Keeps the time the app was last paused in a field and in persistent SensorsStorage, and exposes
 * a fixed 30-second session timeout.
 */
package unnamed;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

public class AppPauseRecord {
    private static final int SESSION_TIMEOUT_MS = 30 * 1000;
    /**
     * 暂停时间
     */
    private long pausedTime = 0;
    private final SensorsStorage storage = new SensorsStorage(SceneAdSdk.getApplication(), "SENSORS_DATA_CONST");

    public void savePausedTime(long pausedTime) {
        storage.putLong("app_paused_time", pausedTime);
        this.pausedTime = pausedTime;
    }

    public long getPausedTime() {
        //缓存值超过超时时间后重新从存储读取
        if (System.currentTimeMillis() - pausedTime > SESSION_TIMEOUT_MS) {
            // A new instance starts at 0, so its first call reads the stored value: e.g. now
            // 100000 minus 0 exceeds 30000.
            pausedTime = storage.getLong("app_paused_time");
        }
        return pausedTime;
    }


    public long getSessionTimeout() {
        return SESSION_TIMEOUT_MS;
    }
}
