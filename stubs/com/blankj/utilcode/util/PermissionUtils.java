// Stand-in for AndroidUtilCode's PermissionUtils (com.blankj:utilcodex, an AAR, not served here):
// whether every permission named is granted; the group name "PHONE" stands for the phone-state
// permission that PhoneUtils needs.
package com.blankj.utilcode.util;

import android.Manifest;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            String name = "PHONE".equals(permission) ? Manifest.permission.READ_PHONE_STATE : permission;
            if (Utils.getApp().checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
