/*
 * Sits in the middle of the client chain but calls super before its own logic, so the caller's
 * client later in the chain still gets the first decision on each URL. Web URLs then go to the
 * WebView; other schemes are resolved through the package manager. A main-frame error flag lives
 * from onPageStarted to onPageFinished and decides whether the error page stays visible.
 */
package xm.lucky.luckysdk.web.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import xm.lucky.luckysdk.R;

/**
 * 容器自带的 WebViewClient，排在中间件之后、调用方的 WebViewClient 之前：
 * 调用方没有拦下的链接里，网页链接交给 WebView 加载；其他 Scheme 有应用能打开时按 OpenOtherPageWays 处理，
 * 没有应用能打开时按 interceptUnkownUrl 决定是否拦截；主页面加载出错时显示错误页
 */
public class LuckySdkDefaultWebClient extends LuckySdkMiddlewareWebClientBase {
    /**
     * 打开其他应用的方式：ASK 弹窗询问用户，DISALLOW 不打开
     */
    public enum OpenOtherPageWays {
        ASK, DISALLOW
    }

    private final Activity mActivity;
    private final LuckySdkWebCreator mWebCreator;
    private final OpenOtherPageWays mOpenOtherPageWays;
    private final boolean mInterceptUnkownUrl;
    /**
     * Reset on each page start, set by a main-frame error, read when the page finishes.
     */
    private boolean mMainFrameError;

    LuckySdkDefaultWebClient(Activity activity, LuckySdkWebCreator webCreator, OpenOtherPageWays openOtherPageWays,
                             boolean interceptUnkownUrl) {
        mActivity = activity;
        mWebCreator = webCreator;
        mOpenOtherPageWays = openOtherPageWays;
        mInterceptUnkownUrl = interceptUnkownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // super forwards to the caller's client; true from it means the URL is already handled.
        if (super.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        // Well-formed web URLs such as http or https return false so the WebView loads them
        // itself.
        if (URLUtil.isValidUrl(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            // No app can open the scheme: intercept only when interceptUnkownUrl was set, else let
            // the WebView try it.
            return mInterceptUnkownUrl;
        }
        // With DISALLOW, or when the activity is finishing, nothing opens, yet true is still
        // returned so the WebView does not load the URL either.
        if (mOpenOtherPageWays == OpenOtherPageWays.ASK && !mActivity.isFinishing()) {
            new AlertDialog.Builder(mActivity)
                    .setMessage(R.string.lucky_sdk_web_open_other_app)
                    .setPositiveButton(R.string.lucky_sdk_web_open_other_app_confirm, (dialog, which) -> mActivity.startActivity(intent))
                    .setNegativeButton(R.string.lucky_sdk_web_open_other_app_cancel, null)
                    .show();
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Cleared before forwarding so a new load starts with no error from the previous page.
        mMainFrameError = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A null request is treated as the main frame; subresource failures leave the page as is.
        if (request == null || request.isForMainFrame()) {
            mMainFrameError = true;
            mWebCreator.showErrorPage();
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A failed load keeps the error page: the error sets the flag before finishing, so hiding
        // is skipped.
        if (!mMainFrameError) {
            mWebCreator.hideErrorPage();
        }
        super.onPageFinished(view, url);
    }
}
