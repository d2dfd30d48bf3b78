// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush, a vendor AAR not served here): init
// registers with no push server, so no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
