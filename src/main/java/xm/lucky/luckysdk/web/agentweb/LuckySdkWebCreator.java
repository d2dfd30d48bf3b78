/*
 * Wraps the WebView in a FrameLayout added to the caller's parent, stacking the WebView, an
 * optional progress bar and a lazily inflated error view in that order. The default client calls
 * showErrorPage and hideErrorPage, and the chrome client calls setProgress.
 */
package xm.lucky.luckysdk.web.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页容器：在调用方给的父布局里放一层 FrameLayout，里面是 WebView、顶部的加载进度条和主页面加载出错时的错误页
 */
public class LuckySdkWebCreator {
    /**
     * Converted to pixels with screen density when the indicator is built.
     */
    private static final int INDICATOR_HEIGHT_DP = 2;

    private final Activity mActivity;
    private final WebView mWebView;
    private final FrameLayout mWebParentLayout;
    private final ProgressBar mIndicator;
    private final int mErrorLayoutRes;
    private final int mReloadViewId;
    private View mErrorView;

    LuckySdkWebCreator(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams, WebView webView,
                       Integer indicatorColor, int errorLayoutRes, int reloadViewId) {
        mActivity = activity;
        mWebView = webView;
        mErrorLayoutRes = errorLayoutRes;
        mReloadViewId = reloadViewId;
        mWebParentLayout = new FrameLayout(activity);
        // -1 is MATCH_PARENT, so the WebView fills the frame.
        mWebParentLayout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (indicatorColor != null) {
            mIndicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            // Max 100 matches the 0 to 100 progress reported by the chrome client.
            mIndicator.setMax(100);
            mIndicator.setProgressTintList(ColorStateList.valueOf(indicatorColor));
            // Rounds to nearest pixel: density 2.75 gives 2 × 2.75 + 0.5 = 6.0, so 6 px; density
            // 1.5 gives 3.5, so 3 px.
            int height = (int) (INDICATOR_HEIGHT_DP * activity.getResources().getDisplayMetrics().density + 0.5f);
            mWebParentLayout.addView(mIndicator, new FrameLayout.LayoutParams(-1, height));
        } else {
            mIndicator = null;
        }
        // The caller's layout params are used as given and may be null.
        parent.addView(mWebParentLayout, layoutParams);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 加载进度，到 100 时隐藏进度条
     */
    void setProgress(int newProgress) {
        if (mIndicator == null) {
            return;
        }
        mIndicator.setProgress(newProgress);
        // Visible below 100; e.g. 100 hides the bar until the next progress update.
        mIndicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    /**
     * 盖在 WebView 上显示错误页，点击重新加载的 View 后隐藏错误页并重新加载
     */
    void showErrorPage() {
        // Layout 0 means no error page; a finishing activity gets none either.
        if (mErrorLayoutRes == 0 || mActivity.isFinishing()) {
            return;
        }
        // Inflated once and then reused; added after the WebView and indicator, so it draws above
        // both.
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mActivity).inflate(mErrorLayoutRes, mWebParentLayout, false);
            // The reload id must exist in the error layout, as findViewById is used directly.
            mErrorView.findViewById(mReloadViewId).setOnClickListener(v -> {
                hideErrorPage();
                mWebView.reload();
            });
            mWebParentLayout.addView(mErrorView);
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    void hideErrorPage() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }
}
