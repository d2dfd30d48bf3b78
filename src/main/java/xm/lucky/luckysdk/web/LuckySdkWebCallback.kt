/*
 * Exposes native device, request, ad and navigation functions to the page in a WebView through
 * @JavascriptInterface methods, and talks back to that page by running JS calls through the agent
 * web's JS entry. Page requests mostly arrive as JSON strings that each method parses on its own,
 * and input that fails to parse is dropped. Native ad work goes through two support objects that
 * are created lazily: loadAdView must run before showAdView or hideAdView do anything, and
 * loadAdSdk must run before showAd. Results go back through callLoadAdView and callLoadSdkAd,
 * while host-level actions are posted as event codes on the default EventBus.
 */
package xm.lucky.luckysdk.web

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.smtt.sdk.WebView
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk
import com.xmiles.sceneadsdk.adcore.core.AdWorker
import com.xmiles.sceneadsdk.base.utils.device.Machine

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import unnamed.DelayedTasks

import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.activity.LuckySdkSplashAdActivity
import xm.lucky.luckysdk.event.LuckySdkCocosEvent
import xm.lucky.luckysdk.feed_display_support.LuckySdkFeedAdDisplaySupport
import xm.lucky.luckysdk.feed_display_support.LuckySdkIFeedAdCallBack
import xm.lucky.luckysdk.feed_display_support.LuckySdkVideoAdSupport
import xm.lucky.luckysdk.utils.LuckySdkDeviceUtils
import xm.lucky.luckysdk.utils.LuckySdkDisplayUtils
import xm.lucky.luckysdk.utils.LuckySdkNotchUtils
import xm.lucky.luckysdk.web.agentweb.LuckySdkAgentWeb
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil
import xm.lucky.luckysdk.widget.LuckySdkAdTipsView

class LuckySdkWebCallback(
    context: FragmentActivity,
    private val mLuckySdkAgentWeb: LuckySdkAgentWeb?,
    private val mWebView: WebView,
    private val mFeedAdLayout: ViewGroup,
    mShowBack: Boolean
) : LuckySdkBaseWebInterface(context, mWebView) {
    /**
     * Set from the constructor flag and only read back to the page by showBack.
     */
    private var mShowBack: Boolean
    /**
     * Created on the first loadAdSdk call with the current activity and reused afterwards; showAd
     * returns early while it is still null.
     */
    private var mVideoAdSupport: LuckySdkVideoAdSupport? = null
    /**
     * Created on the first loadAdView call around mFeedAdLayout; until then showAdView and
     * hideAdView have nothing to act on.
     */
    private var mFeedAdDisplaySupport: LuckySdkFeedAdDisplaySupport? = null
    private val mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    private var mAdWorker: AdWorker? = null

    init {
        this.mShowBack = mShowBack
    }

    /**
     * Clears disposables only when any are held, and destroys the ad worker if one was set; the
     * two lazily created ad support objects are left as they are.
     */
    fun release() {
        if (mCompositeDisposable.size() > 0) mCompositeDisposable.clear()
        mAdWorker?.destroy()
    }

    /**
     * 获取刘海屏高度，获取不到时默认为0
     */
    @JavascriptInterface
    fun getLiuHaiHeight(field: String?): Int {
        // Falls back to 0 when there is no activity to measure the notch against.
        if (fragmentActivity != null) {
            return LuckySdkNotchUtils.getNotchHeight(fragmentActivity)
        }
        return 0
    }

    /**
     * 退出游戏
     */
    @JavascriptInterface
    fun exitGame(field: String?) {
        // Host code subscribed to the default EventBus receives event code 2; this bridge does not
        // wait for or see any result.
        EventBus.getDefault()
            .post(LuckySdkCocosEvent(2))
    }

    /**
     * 检测网络是否已连接
     */
    @JavascriptInterface
    fun isNetworkConnected(field: String?): Boolean {
        return NetworkUtils.isAvailable()
    }

    /**
     * 微信授权
     */
    @JavascriptInterface
    fun authWechat(field: String?) {
        // Posted with code 4 and the tag "authWechat"; the call returns to the page at once.
        EventBus.getDefault().post(
            LuckySdkCocosEvent(
                4,
                "authWechat"
            )
        )
    }

    /**
     * 获取请求adhead参数
     */
    @JavascriptInterface
    fun getAdheadString(field: String?): String {
        // Builds the same header JSON as getPhead, serialized to a string for the page.
        return LuckySdkRequestUtil.getPHeaderJson().toString()
    }

    /**
     * 获取请求phead参数
     */
    @JavascriptInterface
    fun getPhead(field: String?): String {
        return LuckySdkRequestUtil.getPHeaderJson().toString()
    }

    /**
     * 获取prdid
     */
    @JavascriptInterface
    fun getPrdid(field: String?): String {
        return SceneAdSdk.getPrdid()
    }

    //是否显示返回按钮
    @JavascriptInterface
    fun showBack(field: String?): Boolean {
        return this.mShowBack
    }

    /**
     * 获取设备id
     */
    @JavascriptInterface
    fun getDeviceid(field: String?): String {
        return SceneAdSdk.getDeviceId(LuckySdk.application)
    }

    //打开系列产品
    @JavascriptInterface
    fun launchSceneSdkPage(filed: String?) {
        // Ignored when there is no activity or the page sends an empty string; the raw string is
        // passed on unparsed.
        if (fragmentActivity != null && !TextUtils.isEmpty(filed)) {
            SceneAdSdk.launch(fragmentActivity, filed)
        }
    }

    //获取网络状态
    @JavascriptInterface
    fun getNetworkState(field: String?): String {
        return Machine.buildNetworkState(LuckySdk.application)
    }

    //对post请求body进行签名
    @JavascriptInterface
    fun signRequestBody(filed: String?): String {
        // Expects JSON such as {"data":"..."} and signs only the string under "data"; empty input
        // or any parse or signing exception yields an empty string rather than an error reaching
        // the page.
        if (TextUtils.isEmpty(filed)) return ""
        try {
            val body = JSONObject(filed).optString("data")
            return SceneAdSdk.signRequestBody(body)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    //获取请求公共header
    @JavascriptInterface
    fun createRequestHeaderStr(field: String?): String? {
        return SceneAdSdk.createRequestHeaderStr(LuckySdk.application)
    }

    /**
     * 获取android_id
     */
    @JavascriptInterface
    fun getPhoneId(filed: String?): String {
        // Returns an empty string when the application object is not available.
        val application = LuckySdk.application
        return if (application != null) {
            LuckySdkDeviceUtils.getAndroidId(application)
        } else ""
    }

    /**
     * 获取屏幕宽度
     */
    @JavascriptInterface
    fun getScreenWidth(value: String?): Int {
        return LuckySdkDisplayUtils.getScreenWidth()
    }

    @JavascriptInterface
    fun getScreenHeight(value: String?): Int {
        return LuckySdkDisplayUtils.getScreenHeight()
    }

    @JavascriptInterface
    fun getNavigationBarHeight(value: String?): Int {
        return LuckySdkDisplayUtils.getNavigationBarHeight()
    }

    //加载原生广告组件
    @JavascriptInterface
    fun loadAdView(filed: String?) {
        // Empty input is ignored before the support object is created, so an empty first call
        // leaves mFeedAdDisplaySupport null.
        if (TextUtils.isEmpty(filed)) return
        if (mFeedAdDisplaySupport == null) mFeedAdDisplaySupport =
            LuckySdkFeedAdDisplaySupport(mFeedAdLayout, fragmentActivity)
        try {
            val jsonObject = JSONObject(filed)
            mFeedAdDisplaySupport?.loadAdView(
                jsonObject,
                object : LuckySdkIFeedAdCallBack {
                    // Results from the feed ad support are forwarded to the page's adViewListener.
                    override fun call(jsonStr: String) {
                        callLoadAdView(jsonStr)
                    }
                })
        } catch (e: JSONException) {
        }
    }

    //展示原生广告组件
    @JavascriptInterface
    fun showAdView(filed: String?) {
        if (TextUtils.isEmpty(filed)) return
        // Does nothing until loadAdView has created the support object; a body that is not valid
        // JSON is dropped silently.
        if (mFeedAdDisplaySupport != null && mFeedAdDisplaySupport != null) try {
            mFeedAdDisplaySupport?.showAdView(JSONObject(filed))
        } catch (e: JSONException) {
        }
    }

    //隐藏原生广告组件
    @JavascriptInterface
    fun hideAdView(filed: String?) {
        if (TextUtils.isEmpty(filed)) return
        // Same precondition as showAdView; a JSON parse failure is only printed.
        if (mFeedAdDisplaySupport != null && mFeedAdDisplaySupport != null) {
            try {
                mFeedAdDisplaySupport?.hideAdView(JSONObject(filed))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    //加载激励视频广告
    @JavascriptInterface
    fun loadAdSdk(filed: String?) {
        // Needs an activity because the video support is bound to it when created.
        if (fragmentActivity == null || TextUtils.isEmpty(filed)) return
        if (mVideoAdSupport == null) mVideoAdSupport =
            LuckySdkVideoAdSupport(fragmentActivity)
        try {
            mVideoAdSupport?.loadAdSdk(
                JSONObject(filed),
                object : LuckySdkIFeedAdCallBack {
                    // Video ad results are forwarded to the page's sdkAdListener.
                    override fun call(jsonStr: String) {
                        callLoadSdkAd(jsonStr)
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 展示闪屏广告，未指定position时使用默认广告位
     */
    @JavascriptInterface
    fun showSplashAd(filed: String?) {
        LogUtils.e(filed)
        if (fragmentActivity != null) {
            // Unparseable JSON or a missing or empty "position" gives an empty position, which
            // selects the fixed default below; {"position":"123"} opens position 123 directly.
            val position = try { JSONObject(filed).optString("position") } catch (e: JSONException) { "" }
            if (position.isEmpty()) {
                LuckySdkSplashAdActivity.show(
                    "20001",
                    fragmentActivity
                )
            } else {
                LuckySdkSplashAdActivity.show(position, fragmentActivity)
            }
        }
    }

    //是否展示闪屏广告
    @JavascriptInterface
    fun isShowSplashAd(filed: String?): Boolean {
        LogUtils.e(filed)
        // True only on the first call while the app-level switch allows splash ads; the flag is
        // persisted through SPUtils, so later calls, even after a restart, return false until that
        // key is cleared.
        return if (LuckySdk.showSplashAd && !SPUtils.getInstance()
                .getBoolean("EVENT_HAS_SPLASH_AD")
        ) {
            // Written before returning true, so a second call from the page cannot get true again.
            SPUtils.getInstance().put("EVENT_HAS_SPLASH_AD", true)
            true
        } else false
    }

    //展示激励视频广告
    @JavascriptInterface
    fun showAd(filed: String?) {
        // Returns silently if loadAdSdk has not run yet, so the page must load before it shows.
        if (mVideoAdSupport == null || TextUtils.isEmpty(filed)) return
        try {
            val paramsJson = JSONObject(filed)
            mVideoAdSupport?.showAd(paramsJson)
            // The optional tip fields are read after the ad show has been started; the defaults
            // are no tips, status 0 and a built-in text.
            val showTips: Boolean = paramsJson.optBoolean("showAdTips", false)
            val status: Int = paramsJson.optInt("status", 0)
            val adTips: String =
                paramsJson.optString("adTips", "观看完整视频领取奖励")
            // A tip appears only when all three conditions hold: {"showAdTips":true,"status":4}
            // uses the default text, while status 3 or showAdTips false shows nothing.
            if (showTips && !TextUtils.isEmpty(adTips) && status == 4) {
                // After 1000 ms the tip is attached to whichever activity is on top at that
                // moment, which need not be fragmentActivity.
                DelayedTasks.postDelayed(object : Runnable {
                    override fun run() {
                        val activity: Activity? = ActivityUtils.getTopActivity()
                        // Skips the tip if the top activity is missing, has no window, or is
                        // finishing or destroyed.
                        if (activity != null && activity.window != null && !activity.isDestroyed && !activity.isFinishing) {
                            val topActivity: Activity = ActivityUtils.getTopActivity()
                            val contentView =
                                topActivity.window.findViewById<View>(android.R.id.content) as ViewGroup
                            val tipsView = LuckySdkAdTipsView(ActivityUtils.getTopActivity().applicationContext)
                            tipsView.setContent(adTips)
                            val layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // Added to the content root at wrap-content size; nothing in this
                            // class removes it.
                            contentView.addView(tipsView, layoutParams.width, layoutParams.height)

                            // The analytics event, with empty properties, is tracked only when the
                            // tip was actually added.
                            SensorsDataAPI.sharedInstance()
                                .track("ad_tips_show", JSONObject())
                        }
                    }
                }, 1000)
            }
        } catch (e: JSONException) {
        }
    }

    //振动
    @JavascriptInterface
    fun setVibrator(filed: String?) {
        if (fragmentActivity == null || TextUtils.isEmpty(filed)) return
        try {
            // Any failure, including a body that is not JSON, is printed and the vibration is
            // skipped.
            val vibrator = fragmentActivity!!
                .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // The pattern [0, time] with repeat -1 starts at once, vibrates for "time"
            // milliseconds and does not repeat; {"time":50} gives a 50 ms pulse, and a missing
            // "time" gives 0.
            vibrator.vibrate(
                longArrayOf(
                    0,
                    JSONObject(filed).optInt("time").toLong()
                ), -1
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //是否是测试服
    @JavascriptInterface
    fun isTestServer(filed: String?): Boolean {
        return SceneAdSdk.isTest()
    }

    @JavascriptInterface
    fun onSuperBackPressed(filed: String?) {
        // Posts event code 8 and leaves the back handling to host code.
        EventBus.getDefault()
            .post(LuckySdkCocosEvent(8))
    }

    //是否是测试服
    @JavascriptInterface
    fun isDebug(filed: String?): Boolean {
        // Returns the same test-server flag as isTestServer.
        return SceneAdSdk.isTest()
    }

    @JavascriptInterface
    fun track(filed: String?) {
        if (TextUtils.isEmpty(filed)) return
        try {
            val jsonObject = JSONObject(filed)
            // Events missing either "eventName" or "props" are dropped; a "props" value that is
            // not an object throws, and the catch swallows it.
            if (jsonObject.has("eventName") && jsonObject.has("props")) {
                SensorsDataAPI.sharedInstance().track(
                    jsonObject.getString("eventName"),
                    jsonObject.getJSONObject("props")
                )
            }
        } catch (e: JSONException) {
        }
    }

    @JavascriptInterface
    fun finishCocosLaunch(filed: String?) {
        // Posts event code 1 with a true flag.
        EventBus.getDefault()
            .post(
                LuckySdkCocosEvent(
                    1,
                    true
                )
            )
    }

    /**
     *========================================向H5返回结果========================================
     */
    private fun callLoadAdView(jsonStr: String) {
        // 转义后作为JS单引号字符串传入
        val escaped = jsonStr.replace("\\", "\\\\").replace("'", "\\'")
        // Backslashes are doubled before quotes are escaped so the added escapes are not doubled
        // again, and the text can sit inside a single-quoted JS string: it's becomes it\'s, and
        // a\b becomes a\\b.
        mLuckySdkAgentWeb?.getJsAccessEntrace()
            ?.quickCallJs(
                "adViewListener('$escaped')"
            )
    }

    private fun callLoadSdkAd(jsonStr: String) {
        // Same escaping as callLoadAdView, delivered to the page's sdkAdListener instead.
        val escaped = jsonStr.replace("\\", "\\\\").replace("'", "\\'")
        mLuckySdkAgentWeb?.getJsAccessEntrace()
            ?.quickCallJs(
                "sdkAdListener('$escaped')"
            )
    }

    /**
     * ========================================公共方法========================================
     */
    @JavascriptInterface
    fun copy(value: String) {
        // Empty text is ignored; copySuccess is sent after any non-empty copy, including when
        // there was no activity to reach the clipboard.
        if (!TextUtils.isEmpty(value)) {
            putTextIntoClip(value)
            mLuckySdkAgentWeb?.getJsAccessEntrace()
                ?.quickCallJs(
                    "XMCallback.copySuccess"
                )
        }
    }

    private fun putTextIntoClip(copyText: String?) {
        if (fragmentActivity != null) {
            val cmb = fragmentActivity!!
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is fixed; only the text comes from the page.
            val clipData = ClipData.newPlainText("LuckyMoney", copyText)
            cmb.setPrimaryClip(clipData)
        }
    }


    //========================================h5调用========================================

    //关闭页面
    @JavascriptInterface
    fun close(msg: String?) {
        // Finishes the host activity; the message argument is ignored.
        if (fragmentActivity != null) {
            fragmentActivity!!.finish()
        }
    }

    //返回上一页面
    @JavascriptInterface
    fun backAndReloadPage() {
        // Back navigation runs through runUiThread and only when an agent web was supplied.
        if (mLuckySdkAgentWeb != null) {
            runUiThread(object : Runnable {
                override fun run() {
                    mLuckySdkAgentWeb?.back()
                }
            })
        }
    }


    @JavascriptInterface
    fun reload(msg: String?) {
        // Reloads mWebView directly rather than going through the agent web.
        runUiThread {
            mWebView.reload()
        }
    }

    //游戏音乐重新播放
    fun replayGameMusic() {
        // These native-to-page notifications invoke a page function by name with no arguments, and
        // do nothing when no agent web was supplied.
        mLuckySdkAgentWeb?.getJsAccessEntrace()
            ?.quickCallJs("replayGameMusic")
    }

    //通知H5 token重试成功
    fun retryTokenSuccess() {
        mLuckySdkAgentWeb?.getJsAccessEntrace()
            ?.quickCallJs("retryTokenSuccess")
    }

    //系统返回键点击
    fun onBackPressed() {
        mLuckySdkAgentWeb?.getJsAccessEntrace()
            ?.quickCallJs("onBackPressed")
    }

    //微信绑定成功
    fun bindWechatSuccess() {
        mLuckySdkAgentWeb?.getJsAccessEntrace()
            ?.quickCallJs("bindWechatSuccess")
    }

    //微信绑定失败
    fun bindWechatFailed() {
        mLuckySdkAgentWeb?.getJsAccessEntrace()
            ?.quickCallJs("bindWechatFailed")
    }

    //软键盘监听
    fun sendKeyboardHeight(value: Int) {
        // The height is sent as a quoted string, so 300 becomes sendKeyboardHeight('300') and the
        // page receives text, not a number.
        mLuckySdkAgentWeb?.getJsAccessEntrace()
            ?.quickCallJs("sendKeyboardHeight('" + value + "')")
    }

    //闪屏广告关闭
    fun sendKeySplashAdClose(value: String) {
        // Escaped the same way as the ad callbacks before being placed in single quotes.
        val escaped = value.replace("\\", "\\\\").replace("'", "\\'")
        mLuckySdkAgentWeb?.getJsAccessEntrace()
            ?.quickCallJs("splashAdClose('$escaped')")
    }

    @JavascriptInterface
    fun finishSelf() {
        // Same effect as close, but takes no argument.
        fragmentActivity?.finish()
    }
}
