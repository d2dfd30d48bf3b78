/*
 * Applies one fixed set of options to the WebView's settings and returns itself so calls can be
 * chained.
 */
package xm.lucky.luckysdk.web

import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

import xm.lucky.luckysdk.web.agentweb.LuckySdkIAgentWebSettings

/**
 * H5 游戏页的 WebView 设置：开启 JS 和本地存储，音频无需手势即可播放，按屏幕宽度适配，字号不随系统缩放
 */
class LuckySdkMyAgentWebSettingsImpl : LuckySdkIAgentWebSettings<WebSettings> {
    override fun toSetting(webView: WebView): LuckySdkIAgentWebSettings<WebSettings> {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        // Together with overview mode, the page is laid out at its viewport width and zoomed out
        // to fit the screen.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // A zoom of 100 means 100 percent, so the system font scale is ignored.
        settings.textZoom = 100
        // LOAD_DEFAULT uses the cache as HTTP cache headers allow.
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.defaultTextEncodingName = "utf-8"
        return this
    }
}
