// Stand-in for AndroidUtilCode's ThreadUtils (com.blankj:utilcodex, an AAR, not served here): runs
// a task on the main thread, at once when already there, else posted to the main Handler.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
