/*
 * Forwards host lifecycle events to one WebView, and on destroy stops loading and detaches it
 * before destroying it.
 */
package xm.lucky.luckysdk.web.agentweb;

import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

/**
 * 把页面的生命周期交给 WebView：暂停时停下页面和 JS 定时器，恢复时继续，销毁时移除并销毁 WebView
 */
public class LuckySdkWebLifeCycle {
    private final WebView mWebView;

    LuckySdkWebLifeCycle(WebView webView) {
        mWebView = webView;
    }

    public void onResume() {
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    public void onPause() {
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    public void onDestroy() {
        mWebView.stopLoading();
        // Detached from its parent first so no destroyed view remains in the hierarchy.
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }
}
