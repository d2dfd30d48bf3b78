/*
 * Makes the status bar transparent and lets layout extend beneath it, optionally with dark status
 * bar icons.
 */
package xm.lucky.luckysdk.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * 沉浸式状态栏：状态栏透明，页面内容延伸到状态栏下面
 */
object LuckySdkStatusBarUtil {

    /**
     * @param isDarkFont 状态栏文字是否用深色
     */
    fun setTranslate(activity: Activity, isDarkFont: Boolean) {
        val window = activity.window
        // The translucent flag would override statusBarColor, and DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // needed for that color to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (isDarkFont) {
            // The light status bar flag is honored only from API 23.
            visibility = visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Flags are only OR-ed in, so passing false keeps an earlier LIGHT_STATUS_BAR and other
        // existing flags.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or visibility
        window.statusBarColor = Color.TRANSPARENT
    }
}
