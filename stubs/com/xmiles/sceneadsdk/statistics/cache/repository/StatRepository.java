// Stand-in for the xmiles SceneAd SDK's analytics event cache (a Room database in a closed vendor SDK):
// the rows are kept in memory for the life of the process, each waiting, uploading (uploadEnable) or
// uploaded (uploadSuccess); a transaction holds the table's lock while it runs.
package com.xmiles.sceneadsdk.statistics.cache.repository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class StatRepository {
    private static final StatDao STAT_DAO = new StatDao();
    private static final StatDatabase DATABASE = new StatDatabase();

    private StatRepository() {
    }

    public static StatDao getStatDao() {
        return STAT_DAO;
    }

    public static StatDatabase getDatabase() {
        return DATABASE;
    }

    public static final class StatDao {
        private final Map<String, Stat> rows = new LinkedHashMap<>();

        public synchronized void insert(Stat stat) {
            rows.put(stat.sessionId, stat);
        }

        /** Rows left uploading (by a run that ended or a request that failed) wait again. */
        public synchronized void recover() {
            for (Stat stat : rows.values()) {
                if (!stat.uploadSuccess) {
                    stat.uploadEnable = false;
                }
            }
        }

        /** Drops the uploaded rows. */
        public synchronized void cleanUp() {
            rows.values().removeIf(stat -> stat.uploadSuccess);
        }

        /** Number of waiting rows. */
        public synchronized int count() {
            return queryWaiting().size();
        }

        public synchronized List<Stat> queryWaiting() {
            List<Stat> waiting = new ArrayList<>();
            for (Stat stat : rows.values()) {
                if (!stat.uploadEnable && !stat.uploadSuccess) {
                    waiting.add(stat);
                }
            }
            return waiting;
        }

        public synchronized void markUploading(List<String> sessionIds) {
            for (String id : sessionIds) {
                Stat stat = rows.get(id);
                if (stat != null) {
                    stat.uploadEnable = true;
                }
            }
        }

        public synchronized void markUploaded(List<String> sessionIds) {
            for (String id : sessionIds) {
                Stat stat = rows.get(id);
                if (stat != null) {
                    stat.uploadSuccess = true;
                }
            }
        }
    }

    public static final class StatDatabase {
        public <V> V runInTransaction(Callable<V> body) {
            synchronized (STAT_DAO) {
                try {
                    return body.call();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
