/*
 * Every helper reads the system display metrics afresh on each call.
 */
package xm.lucky.luckysdk.utils

import android.content.res.Resources

/**
 * 屏幕尺寸与单位换算，按系统显示参数计算，不需要 Context
 */
object LuckySdkDisplayUtils {

    fun dp2px(dpValue: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    /** 导航栏高度，取不到时为 0 */
    fun getNavigationBarHeight(): Int {
        val resources = Resources.getSystem()
        // getIdentifier returns 0 when the framework has no such dimen, and the resId > 0 check
        // then yields 0.
        val resId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }
}
