/*
 * Applies its settings to a WebView once, from ready(); the returned instance is ignored there.
 */
package xm.lucky.luckysdk.web.agentweb;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * WebView 的设置，ready() 时作用到 WebView 上
 */
public interface LuckySdkIAgentWebSettings<T extends WebSettings> {
    LuckySdkIAgentWebSettings<T> toSetting(WebView webView);
}
