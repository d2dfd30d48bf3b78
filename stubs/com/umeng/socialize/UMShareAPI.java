// Stand-in for UMeng share's UMShareAPI with WeChat sign-in (com.umeng.umsdk:share-core/share-wx,
// vendor AARs not served here). "Installed" asks the package manager for the platform's app; a
// request for the platform's user info answers the listener on the main thread with a fixed stand-in
// WeChat user (the keys the sign-in reads); deleting the authorisation answers it completed. No
// WeChat screen is ever opened, so activity results are ignored. While the static switch
// failSignIn is set (tests set it), every sign-in answers the listener's onError instead.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    public static volatile boolean failSignIn;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(packageOf(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(() -> {
            listener.onStart(platform);
            if (failSignIn) {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("stand-in sign-in failed"));
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("uid", "standin-wx-unionid");
            data.put("openid", "standin-wx-openid");
            data.put("name", "微信用户");
            data.put("gender", "男");
            data.put("iconurl", "");
            listener.onComplete(platform, ACTION_GET_PROFILE, data);
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener != null) {
            mainHandler.post(() -> listener.onComplete(platform, ACTION_DELETE, new HashMap<>()));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            default:
                return "com.tencent.mm";
        }
    }
}
