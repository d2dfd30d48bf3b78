/*
 * Decides when cached events go out: at once when 20 or more rows are stored, otherwise through a
 * flush posted 15 seconds later on a dedicated HandlerThread. The scheduled flag stops track from
 * posting a second delayed flush while one is pending. The task clears the flag, flushes, and
 * posts itself again while rows remain. flushNow does its database work on whichever thread calls
 * it.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import com.xmiles.sceneadsdk.statistics.cache.repository.Stat;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class StatScheduler implements StatSink {
    private static final int FLUSH_THRESHOLD = 20;
    private static final long FLUSH_DELAY_MS = TimeUnit.SECONDS.toMillis(15);

    private final StatCache cache;
    private final StatBatchSender uploader;
    private volatile boolean scheduled;
    private Handler handler;

    public StatScheduler(StatUploader uploader) {
        this.uploader = new StatBatchSender(uploader);
        cache = new StatCache();
        // Rows stored by an earlier run are flushed right away at construction.
        if (cache.count() >= 1) {
            flushNow();
        }
        scheduleFlush(true);
    }

    /**
     * Field initializers run before the constructor body, so the constructor's scheduleFlush
     * already has this task to post.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            flushNow();
            //一直循环检测
            scheduleFlush(false);
        }
    };

    @Override
    public void track(String event, JSONObject params) {
        cache.save(event, params);
        if (cache.count() >= FLUSH_THRESHOLD) {
            flushNow();
        }
        scheduleFlush(true);
    }

    @Override
    public void flush() {
        flushNow();
    }
    public void cancelScheduled(){
        if (scheduled && handler != null) {
            handler.removeCallbacks(flushTask);
            scheduled = false;
        }
    }
    private void scheduleFlush(boolean clean) {
        if (!scheduled) {
            // With clean true, a flush is posted whenever none is pending. With clean false, used
            // by the task, one is posted only if rows remain, so the loop stops once the cache is
            // empty.
            if (clean || cache.count() != 0) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread("com.fafa.sceneadsdk.thread.StatCache");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
                scheduled = true;
                StatJsonUtils.logDebug("开始计时 ----- ");
                handler.postDelayed(flushTask, FLUSH_DELAY_MS);
            }
        }
    }

    private void flushNow() {
        List<Stat> batch = cache.takeBatch();
        uploader.send(batch);
    }


}
