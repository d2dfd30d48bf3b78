// Stand-in for AndroidUtilCode's AppUtils (com.blankj:utilcodex, an AAR, not served here): the
// version name of an installed package, from the PackageManager ("" when blank or not installed).
package com.blankj.utilcode.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppVersionName(String packageName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.getTrimmedLength(packageName) == 0) {
            return "";
        }
        try {
            PackageInfo info = Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
