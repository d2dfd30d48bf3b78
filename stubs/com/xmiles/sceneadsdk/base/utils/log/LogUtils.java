// Stand-in for the xmiles SceneAd SDK's log helper (a closed vendor SDK): writes to android.util.Log.
package com.xmiles.sceneadsdk.base.utils.log;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
