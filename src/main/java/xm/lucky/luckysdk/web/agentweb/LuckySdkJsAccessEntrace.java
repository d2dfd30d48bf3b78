/*
 * Runs JavaScript in one WebView's page, moving to the main looper when called from another
 * thread; results are discarded.
 */
package xm.lucky.luckysdk.web.agentweb;

import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

/**
 * 在页面里执行 JS，总在主线程执行
 */
public class LuckySdkJsAccessEntrace {
    private final WebView mWebView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    LuckySdkJsAccessEntrace(WebView webView) {
        mWebView = webView;
    }

    /**
     * 调用页面的 JS 方法：只给方法名（如 "replayGameMusic"）时无参调用，已写成调用的（如 "sdkAdListener('...')"）原样执行
     */
    public void quickCallJs(String method) {
        // Trimmed strings ending in ")" run unchanged; otherwise "()" is appended, e.g. "pause"
        // becomes "pause()".
        callJs(method.trim().endsWith(")") ? method : method + "()");
    }

    private void callJs(final String js) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mWebView.evaluateJavascript(js, null);
        } else {
            // The posted call re-enters callJs on the main thread and takes the first branch.
            mHandler.post(() -> callJs(js));
        }
    }
}
