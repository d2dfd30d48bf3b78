// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush, a vendor AAR not served here): init
// registers with no push server, so no push ever arrives; after init, the registration id is a stable
// id made from the package name and the Android ID ("" before init).
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class JPushInterface {
    private static boolean initialized;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static String getRegistrationID(Context context) {
        if (!initialized) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(("jpush/" + context.getPackageName() + "/" + androidId)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
