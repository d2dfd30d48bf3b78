package xm.lucky.luckysdk.web.agentweb;

import com.tencent.smtt.sdk.WebViewClient;

/**
 * 调用方的 WebViewClient，位于 WebViewClient 链的末端：中间件和 LuckySdkDefaultWebClient 先处理，再交给它
 */
public class LuckySdkWebViewClient extends WebViewClient {
}
