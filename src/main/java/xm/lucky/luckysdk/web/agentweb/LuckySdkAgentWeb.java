/*
 * Builds one web page container around a single WebView shared by the view creator, lifecycle, JS
 * object holder and JS caller. with() takes the fragment's activity and the CommonBuilder collects
 * options. createAgentWeb() constructs every helper and attaches the view hierarchy to the parent
 * at once. ready() then applies the settings and installs the client chain and progress reporting.
 * Call go() after ready(), otherwise the page loads without those clients.
 */
package xm.lucky.luckysdk.web.agentweb;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页容器：把 WebView 放进调用方给的父布局，设置 WebSettings 和 WebViewClient 链（中间件 → LuckySdkDefaultWebClient
 * → 调用方的 WebViewClient），负责加载、注入 JS 对象、调用 JS、返回上一页和生命周期。
 * 用法：with(fragment) 得到 CommonBuilder，设置后 createAgentWeb().ready().go(url)
 */
public class LuckySdkAgentWeb {
    /**
     * STRICT_CHECK 时只注入带 @JavascriptInterface 方法的对象
     */
    public enum SecurityType {
        /**
         * DEFAULT_CHECK injects every object passed to addJavaObject without inspecting its
         * methods.
         */
        DEFAULT_CHECK, STRICT_CHECK
    }

    /**
     * Kept so that ready() can read the settings, clients and URL options after construction.
     */
    private final CommonBuilder mBuilder;
    /**
     * All four helpers below are built on the same WebView instance, so work done through one is
     * seen by the others.
     */
    private final LuckySdkWebCreator mWebCreator;
    private final LuckySdkWebLifeCycle mWebLifeCycle;
    private final LuckySdkJsInterfaceHolder mJsInterfaceHolder;
    private final LuckySdkJsAccessEntrace mJsAccessEntrace;

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so call this
     * only after attachment; the builder keeps only the activity.
     */
    public static CommonBuilder with(Fragment fragment) {
        return new CommonBuilder(fragment.requireActivity());
    }

    private LuckySdkAgentWeb(CommonBuilder builder) {
        mBuilder = builder;
        // Uses the WebView given to setWebView, or else a plain WebView created on the activity.
        WebView webView = builder.mWebView != null ? builder.mWebView : new WebView(builder.mActivity);
        // The creator adds its layout to mParent inside its constructor, so setAgentWebParent must
        // have been called before createAgentWeb.
        mWebCreator = new LuckySdkWebCreator(builder.mActivity, builder.mParent, builder.mLayoutParams, webView,
                builder.mIndicatorColor, builder.mErrorLayoutRes, builder.mReloadViewId);
        mWebLifeCycle = new LuckySdkWebLifeCycle(webView);
        mJsInterfaceHolder = new LuckySdkJsInterfaceHolder(webView, builder.mSecurityType);
        mJsAccessEntrace = new LuckySdkJsAccessEntrace(webView);
    }

    /**
     * 设置 WebSettings，装上 WebViewClient 链和显示加载进度的 WebChromeClient
     */
    public LuckySdkAgentWeb ready() {
        WebView webView = mWebCreator.getWebView();
        // Settings are optional; without them the WebView keeps its own defaults.
        if (mBuilder.mAgentWebSettings != null) {
            mBuilder.mAgentWebSettings.toSetting(webView);
        }
        LuckySdkDefaultWebClient defaultWebClient = new LuckySdkDefaultWebClient(mBuilder.mActivity, mWebCreator,
                mBuilder.mOpenOtherPageWays, mBuilder.mInterceptUnkownUrl);
        // The caller's client may be null; the default client then falls back to WebViewClient's
        // own behaviour for each forwarded callback.
        defaultWebClient.setDelegate(mBuilder.mWebViewClient);
        WebViewClient head = defaultWebClient;
        if (mBuilder.mMiddlewareWebClient != null) {
            // The middleware always forwards to the default client, giving the order middleware,
            // then default client, then caller's client.
            mBuilder.mMiddlewareWebClient.setDelegate(defaultWebClient);
            head = mBuilder.mMiddlewareWebClient;
        }
        // Only the head of the chain is registered; every later link is reached through
        // setDelegate forwarding.
        webView.setWebViewClient(head);
        // Progress reports reach the creator, which moves the indicator bar and hides it at 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mWebCreator.setProgress(newProgress);
            }
        });
        return this;
    }

    /**
     * Loads immediately on the shared WebView; relies on ready() having installed the clients
     * first.
     */
    public LuckySdkAgentWeb go(String url) {
        mWebCreator.getWebView().loadUrl(url);
        return this;
    }

    /**
     * 网页能后退时后退一页并返回 true，否则返回 false
     */
    public boolean back() {
        WebView webView = mWebCreator.getWebView();
        // Checks history first so an empty history returns false and leaves the back press to the
        // caller.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public LuckySdkWebCreator getWebCreator() {
        return mWebCreator;
    }

    public LuckySdkWebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    public LuckySdkJsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public LuckySdkJsAccessEntrace getJsAccessEntrace() {
        return mJsAccessEntrace;
    }

    /**
     * Unset options mean: no indicator (null colour), no error page (layout 0), links to other
     * apps not opened (DISALLOW), no strict JS check, and unknown schemes not intercepted.
     */
    public static class CommonBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        /**
         * Boxed so that null can mean no progress bar at all.
         */
        private Integer mIndicatorColor;
        private LuckySdkIAgentWebSettings<?> mAgentWebSettings;
        private WebViewClient mWebViewClient;
        private WebView mWebView;
        private boolean mInterceptUnkownUrl;
        private LuckySdkDefaultWebClient.OpenOtherPageWays mOpenOtherPageWays = LuckySdkDefaultWebClient.OpenOtherPageWays.DISALLOW;
        private SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;
        /**
         * Zero disables the error page; showErrorPage returns at once for it.
         */
        private int mErrorLayoutRes;
        private int mReloadViewId;
        private LuckySdkMiddlewareWebClientBase mMiddlewareWebClient;

        /**
         * Package-private, so callers obtain a builder only through with().
         */
        CommonBuilder(Activity activity) {
            mActivity = activity;
        }

        public CommonBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /**
         * 在网页顶部显示该颜色的加载进度条
         */
        public CommonBuilder useDefaultIndicator(int color) {
            mIndicatorColor = color;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(LuckySdkIAgentWebSettings<?> agentWebSettings) {
            mAgentWebSettings = agentWebSettings;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        /**
         * 拦截没有应用能打开的 Scheme
         */
        public CommonBuilder interceptUnkownUrl() {
            mInterceptUnkownUrl = true;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(LuckySdkDefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            mOpenOtherPageWays = openOtherPageWays;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType securityType) {
            mSecurityType = securityType;
            return this;
        }

        /**
         * 主页面加载出错时显示的布局，以及其中点击后重新加载的 View
         */
        public CommonBuilder setMainFrameErrorView(@LayoutRes int errorLayoutRes, @IdRes int reloadViewId) {
            mErrorLayoutRes = errorLayoutRes;
            mReloadViewId = reloadViewId;
            return this;
        }

        public CommonBuilder useMiddlewareWebClient(LuckySdkMiddlewareWebClientBase middlewareWebClient) {
            mMiddlewareWebClient = middlewareWebClient;
            return this;
        }

        /**
         * Each call builds a new container and adds another layout to the same parent.
         */
        public LuckySdkAgentWeb createAgentWeb() {
            return new LuckySdkAgentWeb(this);
        }
    }
}
