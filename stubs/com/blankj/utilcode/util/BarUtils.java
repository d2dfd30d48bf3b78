// Stand-in for AndroidUtilCode's BarUtils (com.blankj:utilcodex, an AAR, not served here): the
// navigation bar's height, from the framework's dimension resource.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class BarUtils {
    private BarUtils() {
    }

    public static int getNavBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
