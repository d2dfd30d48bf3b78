/*
 * Reads the top safe inset from the display cutout of the decor view; it returns 0 before API 28,
 * and also when insets are null because the view is not yet attached.
 */
package xm.lucky.luckysdk.utils

import android.app.Activity
import android.os.Build

/**
 * 刘海屏
 */
object LuckySdkNotchUtils {

    /** 刘海高度（像素），没有刘海或取不到时为 0 */
    fun getNotchHeight(activity: Activity): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0
        }
        return activity.window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
    }
}
