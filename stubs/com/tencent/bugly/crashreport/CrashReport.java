// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport, a vendor AAR not served
// here): it takes the app id and the user strategy and reports no crash anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private CrashReport() {
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getAppPackageName() {
            return appPackageName;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }
    }
}
