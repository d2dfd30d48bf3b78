/*
 * Posts a task to the main thread after a delay; no handle is kept, so this class cannot cancel
 * it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程延时执行任务
 */
public final class DelayedTasks {
    private DelayedTasks() {
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
