// Stand-in for AndroidUtilCode's LogUtils (com.blankj:utilcodex, an AAR, not served here): error
// logs to the framework's Log, tagged with the caller's file name, one line per value.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void e(Object... contents) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String file = caller.getFileName() == null ? "LogUtils" : caller.getFileName();
        String tag = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        StringBuilder message = new StringBuilder();
        if (contents == null) {
            message.append("null");
        } else {
            for (int i = 0; i < contents.length; i++) {
                message.append(i == 0 ? "" : "\n").append(contents[i]);
            }
        }
        Log.e(tag, message.toString());
    }
}
