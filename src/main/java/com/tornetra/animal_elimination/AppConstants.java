/*
 * Holds fixed build settings as static final fields: version code and name, build type, channel
 * code, debug flag, package name, and several key and token strings. The class has no logic.
 */
package com.tornetra.animal_elimination;

/**
 * 常量配置文件
 */
public final class AppConstants {

    /**
     * The constructor is public, so the class can be instantiated even though it holds only
     * constants.
     */
    public AppConstants() {
    }

    public static final int buildVersionCode = 970008;

    public static final String signingKey = "84%1>6t@)0Wc#,t3";

    public static final String channelCode = "15721";

    public static final boolean debugEnabled = false;

    public static final String encodedSecret = "kIQawfpPmTOfwBKIX3uE";

    /**
     * 构建类型
     */
    public static final String buildType = "release";

    public static final String encodedToken = "QZ7W01OILMY19OXWAOJJ";

    /**
     * 包名
     */
    public static final String packageName = "com.sunshine.farm";

    /**
     * 空字符串常量
     */
    public static final String emptyString = "";

    public static final int maxRetryCount = 1000;

    /**
     * 版本名称
     */
    public static final String versionName = "1.0.0";
}
