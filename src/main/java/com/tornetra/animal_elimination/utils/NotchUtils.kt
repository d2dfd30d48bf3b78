package com.tornetra.animal_elimination.utils

import android.app.Activity
import android.os.Build

object NotchUtils {
    /**
     * The height of the display cutout at the top of the activity's window, in pixels; 0 without one,
     * before the window is attached, and below Android P.
     */
    fun getNotchHeight(activity: Activity): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0
        }
        val cutout = activity.window.decorView.rootWindowInsets?.displayCutout
        return cutout?.safeInsetTop ?: 0
    }
}
