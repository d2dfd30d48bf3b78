package unnamed;

import io.reactivex.Scheduler;

/**
 * RxJava 调度器：IO 线程
 */
public final class Schedulers {
    private Schedulers() {
    }

    public static Scheduler io() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
