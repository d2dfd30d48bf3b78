/*
 * Wraps the stat database for the scheduler: it saves each tracked event as a row, counts rows,
 * and claims the next waiting batch. A claimed batch is marked as uploading inside the same
 * transaction that reads it, so the read and the marking commit together.
 */
package unnamed;

import com.xmiles.sceneadsdk.base.utils.IdUtils;
import com.xmiles.sceneadsdk.statistics.cache.repository.Stat;
import com.xmiles.sceneadsdk.statistics.cache.repository.StatRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

final class StatCache {
    StatCache() {
        // The DAO's recover and cleanUp run once here, before any save or batch.
        StatRepository.getStatDao().recover();
        StatRepository.getStatDao().cleanUp();
    }

    void save(String event, JSONObject params) {
        Stat stat = createStat(event, params);
        StatRepository.getStatDao().insert(stat);
        StatJsonUtils.logDebug("存数据库(待上传) ----- " + stat);
    }

    int count() {
        return StatRepository.getStatDao().count();
    }

    List<Stat> takeBatch() {
        return StatRepository.getDatabase().runInTransaction(new Callable<List<Stat>>() {
            @Override
            public List<Stat> call() throws Exception {
                return queryBatch();
            }

            public List<Stat> queryBatch() throws Exception {
                // cleanUp runs again inside the transaction, before the waiting rows are read.
                StatRepository.getStatDao().cleanUp();
                List<Stat> batch = StatRepository.getStatDao().queryWaiting();
                List<String> sessionIdList = new ArrayList<>();
                if (batch.isEmpty()) {
                    return batch;
                }
                for (Stat s : batch) {
                    sessionIdList.add(s.sessionId);
                }
                // Rows are marked by their sessionId values; an empty batch returned early and
                // marked nothing.
                StatRepository.getStatDao().markUploading(sessionIdList);
                return batch;
            }
        });
    }

    private Stat createStat(String event, JSONObject params) {
        Stat stat = new Stat();
        stat.sessionId = IdUtils.generateId();
        stat.eventName = event;
        // A null params object is stored as an empty string, which buildPayload later turns back
        // into an empty JSON object.
        stat.content = params == null ? "" : params.toString();
        stat.statCacheTime = System.currentTimeMillis();
        stat.uploadEnable = false;
        stat.uploadSuccess = false;
        return stat;
    }
}
