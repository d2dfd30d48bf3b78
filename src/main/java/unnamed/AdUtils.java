package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 广告相关的线程工具
 */
public class AdUtils {

    /**
     * Runs the task on the main thread after delayMs milliseconds.
     */
    public static void runDelayed(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
