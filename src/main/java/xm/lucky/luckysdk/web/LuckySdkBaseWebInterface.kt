package xm.lucky.luckysdk.web

import androidx.fragment.app.FragmentActivity

import com.tencent.smtt.sdk.WebView

/**
 * 注入网页的 JS 对象的基类，持有所在的 Activity 和 WebView
 */
open class LuckySdkBaseWebInterface(
    protected val fragmentActivity: FragmentActivity?,
    protected val webView: WebView
) {

    /**
     * JS 调用在 JavaBridge 线程上，操作页面和 WebView 的要切回主线程
     */
    protected fun runUiThread(runnable: Runnable) {
        fragmentActivity?.runOnUiThread(runnable)
    }
}
