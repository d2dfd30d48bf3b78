// Stand-in for UMeng share's platform keys (com.umeng.umsdk:share-core, a vendor AAR not served here):
// the WeChat app id/secret and file provider are taken and not used, as the stand-in sign-in and
// share never reach WeChat.
package com.umeng.socialize;

public final class PlatformConfig {
    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
