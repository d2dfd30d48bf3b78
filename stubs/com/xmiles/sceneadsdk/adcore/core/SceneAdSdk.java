// Stand-in for the xmiles SceneAd SDK entry point (a closed vendor SDK): it keeps the Application and
// the parameters handed to preInit/init, so that the project's code that reads them runs. It answers
// what the host asks of it (server mode, product id, device id, the common header from the host's
// provider, a body signature); its own pages (launch, logout) are not part of it and are only logged
// (the Activity the logout page was last opened from is kept, to be read back).
package com.xmiles.sceneadsdk.adcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SceneAdSdk {
    private static final String TAG = "xmscenesdk";
    private static final LockScreenSettings LOCK_SCREEN = new LockScreenSettings();
    private static final MdidInfo MDID_INFO = new MdidInfo();

    private static Application application;
    private static SceneAdParams params;
    private static Activity logoutPageOpener;

    private SceneAdSdk() {
    }

    /** The host's callback for the SDK's events; this stand-in raises none, so it declares no members. */
    public interface Callback {
    }

    /** Whether the SDK's lock-screen page may show; this stand-in has no such page, so it keeps nothing. */
    public static final class LockScreenSettings {
        public void setEnable(boolean enable) {
        }
    }

    /** Device ids from the device-id services; this stand-in has no Shumeng (数盟) id. */
    public static final class MdidInfo {
        public String getCdid() {
            return "";
        }
    }

    public static void preInit(Context context, SceneAdParams sceneAdParams) {
        application = (Application) context.getApplicationContext();
        params = sceneAdParams;
    }

    public static void init(Application app, SceneAdParams sceneAdParams) {
        preInit(app, sceneAdParams);
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        return params != null && params.isDebug();
    }

    /** Whether the SDK talks to its test server. */
    public static boolean isTest() {
        return params != null && params.isTestServer();
    }

    public static String getPrdid() {
        return params != null ? params.getPrdid() : "";
    }

    public static void updateActivityChannel(String channel) {
        LogUtils.logi(TAG, "activity channel " + channel);
    }

    public static LockScreenSettings lockScreen() {
        return LOCK_SCREEN;
    }

    public static MdidInfo getMdidInfo() {
        return MDID_INFO;
    }

    /** The Android ID, or "" when the device has none. */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    /** The host's common request header as JSON text, or null when it provides none. */
    public static String createRequestHeaderStr(Context context) {
        JSONObject header = params != null && params.getHeaderProvider() != null ? params.getHeaderProvider().getRequestHeader() : null;
        return header != null ? header.toString() : null;
    }

    /** The body's MD5, in hex. */
    public static String signRequestBody(String body) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens an SDK page named by the launch parameters. */
    public static void launch(Activity activity, String launchParams) {
        LogUtils.logi(TAG, "launch " + launchParams);
    }

    public static void openLogoutPage(Activity activity) {
        logoutPageOpener = activity;
        LogUtils.logi(TAG, "logout page");
    }

    /** The Activity the logout page was last opened from, or null. */
    public static Activity getLogoutPageOpener() {
        return logoutPageOpener;
    }
}
