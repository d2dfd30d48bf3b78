/*
 * Exposes a single main-thread Scheduler for RxJava, created once with the class and shared by
 * every caller.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

/**
 * RxJava 调度器：在 Android 主线程上执行
 */
public final class AndroidSchedulers {
    /**
     * Each task is posted through a new Handler on the main looper, so it runs after messages
     * already queued there.
     */
    private static final Scheduler MAIN_THREAD = io.reactivex.schedulers.Schedulers.from(
            task -> new Handler(Looper.getMainLooper()).post(task));

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
