// Stand-in for AndroidUtilCode's SPUtils (com.blankj:utilcodex, an AAR, not served here): the
// library's default SharedPreferences file ("spUtils"), read and written (apply) by key.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance() {
        return new SPUtils(Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
