/*
 * Base link of the client chain: each overridden callback forwards to the delegate if one is set,
 * otherwise to WebViewClient's own implementation. ready() sets the delegate of the default client
 * to the caller's client and the middleware's delegate to the default client. Subclasses add their
 * work and call super to pass the callback on.
 */
package xm.lucky.luckysdk.web.agentweb;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebViewClient 链上的一环：子类覆写回调后调用 super，回调就交给链上的下一个 WebViewClient。
 * 带 WebResourceRequest 的 shouldOverrideUrlLoading 由 WebViewClient 转到带 url 的那个，再沿链传递
 */
public class LuckySdkMiddlewareWebClientBase extends WebViewClient {
    /**
     * Null ends the chain; only shouldOverrideUrlLoading, onPageStarted, onPageFinished and
     * onReceivedError are forwarded.
     */
    private WebViewClient mDelegate;

    void setDelegate(WebViewClient delegate) {
        mDelegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The delegate's answer is returned unchanged, so true from any later link stops the load.
        return mDelegate != null ? mDelegate.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mDelegate != null) {
            mDelegate.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mDelegate != null) {
            mDelegate.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mDelegate != null) {
            mDelegate.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }
}
