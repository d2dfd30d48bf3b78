/*
 * Static registry of log adapters. Each message goes to every adapter at DEBUG priority with a
 * null tag, so each strategy uses its own builder tag.
 */
package unnamed;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志入口：把每条日志交给所有已添加的适配器
 */
public final class LogDispatcher {
    /**
     * A log call iterates a copy-on-write snapshot, so adapters added during that call do not
     * receive it.
     */
    private static final List<FormattedLogAdapter> adapters = new CopyOnWriteArrayList<>();

    private LogDispatcher() {
    }

    public static void addAdapter(FormattedLogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void log(String message) {
        for (FormattedLogAdapter adapter : adapters) {
            adapter.log(Log.DEBUG, null, message);
        }
    }
}
