/*
 * Hands out RxJava's io scheduler, a growing pool of reusable threads for blocking work.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava 调度器：后台线程
 */
public final class TaskSchedulers {
    private TaskSchedulers() {
    }

    public static Scheduler background() {
        return Schedulers.io();
    }
}
