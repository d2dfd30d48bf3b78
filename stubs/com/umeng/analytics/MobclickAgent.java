// Stand-in for UMeng analytics' MobclickAgent (com.umeng.umsdk:asms/common, a vendor AAR not served
// here): it collects no crash or usage data.
package com.umeng.analytics;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
