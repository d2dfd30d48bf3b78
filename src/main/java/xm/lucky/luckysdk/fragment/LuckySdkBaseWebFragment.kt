/*
 * Base fragment that hosts a LuckySdkAgentWeb page opened at LuckySdkUrlManager.getMainUrl(), with
 * a SonicSession attached for preloading. Subclasses supply the layout, the parent view for the
 * web view, and the back-button flag. onViewCreated builds the web view and then registers a
 * LuckySdkWebCallback as the JavaScript object "Xmiles". onResume, onPause and onDestroy forward
 * to the web lifecycle, and onResume registers the bridge again. The outcomes of page loads are
 * posted to EventBus as LuckySdkCocosEvent values, and page resources may be served from the Sonic
 * session.
 */
package xm.lucky.luckysdk.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionClient
import com.tencent.sonic.sdk.SonicSessionConfig

import org.greenrobot.eventbus.EventBus

import unnamed.OnRefreshListener
import unnamed.RefreshLayout
import unnamed.ToastMaker

import xm.lucky.luckysdk.common.LuckySdkUrlManager
import xm.lucky.luckysdk.event.LuckySdkCocosEvent
import xm.lucky.luckysdk.web.LuckySdkErrorLayoutEntity
import xm.lucky.luckysdk.web.LuckySdkMyAgentWebSettingsImpl
import xm.lucky.luckysdk.web.LuckySdkScrollWebView
import xm.lucky.luckysdk.web.LuckySdkSonicSessionClientImpl
import xm.lucky.luckysdk.web.LuckySdkWebCallback
import xm.lucky.luckysdk.web.agentweb.LuckySdkAgentWeb
import xm.lucky.luckysdk.web.agentweb.LuckySdkDefaultWebClient
import xm.lucky.luckysdk.web.agentweb.LuckySdkIAgentWebSettings
import xm.lucky.luckysdk.web.agentweb.LuckySdkMiddlewareWebClientBase
import xm.lucky.luckysdk.web.agentweb.LuckySdkWebViewClient

abstract class LuckySdkBaseWebFragment: Fragment(),
    OnRefreshListener {
    /**
     * Set only by a main-frame load error and cleared by the next onPageStarted, so event 3 is
     * posted once per recovery after an error.
     */
    private var mIsLoadError = false
    /**
     * Stays null until initWebView runs, so every lifecycle call on it goes through a null-safe
     * call.
     */
    private var mLuckySdkAgentWeb: LuckySdkAgentWeb? = null
    /**
     * Created once in insertJs, reused on every resume, and released in onDestroy.
     */
    private var mWebCallback: LuckySdkWebCallback? = null

    // 预加载网页内容，提高页面打开速度
    private var mSonicSession: SonicSession? = null

    // 预加载和H5之间的数据交互通道
    private var mSonicSessionClient: LuckySdkSonicSessionClientImpl? = null

    protected fun getWebCallback(): LuckySdkWebCallback? {
        return mWebCallback
    }

    /**
     * Passed to the LuckySdkWebCallback constructor when the bridge is first created.
     */
    abstract fun showBack(): Boolean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        hideVirtualButton()
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the layout is inflated, so getAgentWebParent() can return a view from it.
        initWebView()
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onResume() {
        super.onResume()
        hideVirtualButton()
        // Registers the "Xmiles" object again on every resume, but keeps the same mWebCallback
        // instance.
        mLuckySdkAgentWeb?.let {
            it.webLifeCycle?.onResume()
            insertJs()
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        mLuckySdkAgentWeb?.webLifeCycle?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mLuckySdkAgentWeb?.webLifeCycle?.onDestroy()
        mWebCallback?.release()
        mSonicSession?.destroy()
    }

    /**
     * 页面刷新，刷新预加载会话
     *
     * @param refreshLayout
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refreshes only the preload session and does nothing when createSession returned null.
        mSonicSession?.refresh()
    }

    protected fun reload() {
        mLuckySdkAgentWeb?.webCreator?.webView?.reload()
    }

    protected fun toast(@StringRes resId: Int) {
        ToastMaker.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show()
    }

    protected fun toast(text: String) {
        ToastMaker.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    private fun initWebView() {
        val errorLayoutEntity = getErrorLayoutEntity()
        val builder = LuckySdkAgentWeb.with(this)
            .setAgentWebParent(getAgentWebParent(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(Color.parseColor("#778501fe"))
            .apply {
                val scrollWebView = LuckySdkScrollWebView(requireActivity())
                val url = LuckySdkUrlManager.getMainUrl()
                // createSession may return null. In that case no Sonic client is bound and the
                // page loads straight from go(url).
                mSonicSession = SonicEngine.getInstance().createSession(
                    url, SonicSessionConfig.Builder().build()
                )
                if (mSonicSession != null) {
                    mSonicSessionClient = LuckySdkSonicSessionClientImpl()
                    // The non-null assertion holds because mSonicSessionClient was assigned on the
                    // line above.
                    mSonicSession?.bindClient(mSonicSessionClient!!)
                }
                mLuckySdkAgentWeb = this
                    .setAgentWebWebSettings(getAgentWebSettings())
                    .setWebViewClient(getWebViewClient())
                    .setWebView(scrollWebView)
                    .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                    .setOpenOtherPageWays(LuckySdkDefaultWebClient.OpenOtherPageWays.ASK) //打开其他应用时，弹窗咨询用户是否前往其他应用
                    .setSecurityType(LuckySdkAgentWeb.SecurityType.STRICT_CHECK) //严格模式
                    .setMainFrameErrorView(errorLayoutEntity.layoutRes, errorLayoutEntity.reloadId)
                    .useMiddlewareWebClient(getMiddleWareWebClient())
                    .createAgentWeb()
                    .ready()
                    .go(url)
                // The client is bound only after go(url) has started the load, and clientReady()
                // then lets the session deliver its data to the web view.
                mSonicSessionClient?.bindWebView(mLuckySdkAgentWeb)
                mSonicSessionClient?.clientReady()
            }
        insertJs()
    }

    private fun insertJs() {
        mLuckySdkAgentWeb?.let { agentWeb ->
            val webCreator = agentWeb.webCreator ?: return
            if (mWebCallback == null) {
                mWebCallback = LuckySdkWebCallback(requireActivity(), agentWeb, webCreator.webView, getAgentWebParent(), showBack())
            }
            val jsInterfaceHolder = agentWeb.jsInterfaceHolder ?: return
            // Page scripts reach mWebCallback through the global name "Xmiles".
            jsInterfaceHolder.addJavaObject("Xmiles", mWebCallback)
        }
    }

    private fun getErrorLayoutEntity(): LuckySdkErrorLayoutEntity {
        return LuckySdkErrorLayoutEntity()
    }

    private fun getAgentWebSettings(): LuckySdkIAgentWebSettings<*> {
        return LuckySdkMyAgentWebSettingsImpl()
    }

    private fun getWebViewClient(): LuckySdkWebViewClient {
        return object : LuckySdkWebViewClient() {
            public override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // A substring check, so "tel:" anywhere in the URL, not only as the scheme, sends
                // it to the dialer.
                if (url.contains("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    // The dialer took the link; the page must not load it.
                    return true
                } else {
                    // Any other URL is loaded explicitly into the same view and then reported to
                    // analytics.
                    view.loadUrl(url)
                    SensorsDataAutoTrackHelper.loadUrl2(view, url)
                }
                // Below API 26 this returns true, so the WebView skips its own load of the URL
                // already passed to loadUrl. On API 26 and later it returns false and lets the
                // WebView proceed as well.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
            }
        }
    }

    private fun getMiddleWareWebClient(): LuckySdkMiddlewareWebClientBase {
        return object: LuckySdkMiddlewareWebClientBase() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Event 3 marks the first load that starts after a main-frame error.
                if (mIsLoadError) {
                    mIsLoadError = false
                    EventBus.getDefault().post(LuckySdkCocosEvent(3))
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) { // 接收error
                super.onReceivedError(view, request, error)
                // Only the page itself failing counts; an image or other resource may fail alone.
                if (request?.isForMainFrame == true) {
                    mIsLoadError = true
                    // A failed load posts (0, false). onPageFinished still posts (0, true)
                    // afterwards, so listeners may receive both.
                    EventBus.getDefault().post(LuckySdkCocosEvent(0, false))
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Tells the Sonic client that loading finished, so the session can finish its own
                // work.
                mSonicSession?.sessionClient?.pageFinish(url)
                EventBus.getDefault().post(LuckySdkCocosEvent(0, true))
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // Delegates to the URL overload. A null request becomes a null URL there.
                return shouldInterceptRequest(view, request?.url?.toString())
            }

            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                // Only a WebResourceResponse from the session is used. Returning null lets the
                // WebView fetch the resource itself.
                if (mSonicSession != null) {
                    val obj = mSonicSession?.sessionClient?.requestResource(url)
                    if (obj is WebResourceResponse) {
                        return obj
                    }
                }
                return null
            }
        }
    }

    private fun hideVirtualButton() {
    }

    /**
     * Used both as the AgentWeb parent and as a constructor argument for LuckySdkWebCallback.
     */
    abstract fun getAgentWebParent(): ViewGroup

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards visibility changes to Sensors Data page tracking, as setUserVisibleHint does
        // below.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
