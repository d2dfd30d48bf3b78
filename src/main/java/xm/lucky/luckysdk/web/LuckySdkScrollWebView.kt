package xm.lucky.luckysdk.web

import android.content.Context
import android.util.AttributeSet

import com.tencent.smtt.sdk.WebView

/**
 * 承载 H5 游戏的 X5 WebView
 */
class LuckySdkScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs)
