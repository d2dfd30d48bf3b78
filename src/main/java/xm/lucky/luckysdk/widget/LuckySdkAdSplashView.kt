/*
 * Shows a splash ad inside an inflated layout and reports the result through EventBus. showAd
 * points AdWorkerParams at the layout's ad container, creates an AdWorker on the current top
 * activity and starts loading it. When the ad loads, the listener posts the ad's ecpm to a server
 * endpoint, shows the ad, adds ecpm to a shared JSON and calls the caller's hasLoad. A load
 * failure, a show failure and a close all go through sentSplashEvent, which empties this view and
 * posts the JSON as event 766.
 */
package xm.lucky.luckysdk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.blankj.utilcode.util.ActivityUtils
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListenerAdapter
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams
import com.xmiles.sceneadsdk.adcore.core.AdWorker
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.LuckySdkBaseModel
import xm.lucky.luckysdk.event.LuckySdkCocosEvent
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil

/**
 * 开屏广告View
 */
class LuckySdkAdSplashView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only in showAd, and the listener callbacks read it back; because it is lateinit,
     * reading it before showAd runs throws.
     */
    private lateinit var adWorker: AdWorker

    init {
        init()
    }

    private fun init() {
        // The layout is inflated with no parent, so its root layout_* attributes are not applied;
        // addView attaches it with default params.
        val splashView = LayoutInflater.from(context).inflate(R.layout.lucky_sdk_activity_splash_ad, null)
        addView(splashView)
    }

    /**
     * 显示广告
     */
    @SuppressLint("CheckResult")
    fun showAd(position: String, adlisten: Adlisten) {
        AdWorkerParams().run {
            // Each showAd call gets its own JSON, shared by that call's callbacks; it starts with
            // only the position, so a load failure for position "p1" sends {"position":"p1"}.
            val result = JSONObject()
            result.put("position", position)

            // The ad renders into fl_ad_container from the layout added in init; sentSplashEvent
            // removes that layout, so the lookup needs it still attached.
            bannerContainer = this@LuckySdkAdSplashView.findViewById(R.id.fl_ad_container)

            adWorker =
                AdWorker(ActivityUtils.getTopActivity(), SceneAdRequest(position), this, object : AdListenerAdapter() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        LuckySdkRequestUtil.post(
                            "/callshow-account/api/user/openScreenECPM",
                            LuckySdkBaseModel::class.java,
                            {
                                // ecpm is read when the request body is built; the success and
                                // failure callbacks are empty, so the server's answer is not used.
                                it.put("ecpm", this@LuckySdkAdSplashView.adWorker.adInfo.ecpm)
                            },
                            {

                            },
                            {
                            }
                        )
                        // The ad is shown right after the request is started, without waiting for
                        // the server to respond.
                        this@LuckySdkAdSplashView.adWorker.show(ActivityUtils.getTopActivity())
                        result.put("ecpm", this@LuckySdkAdSplashView.adWorker.adInfo.ecpm)
                        // hasLoad is the caller's only direct callback; failures and closing reach
                        // other code only through the posted event.
                        adlisten.hasLoad()
                    }

                    // Load failure, show failure and close all end in the same event, so
                    // subscribers cannot tell them apart except by whether ecpm is present.
                    override fun onAdFailed(p0: String?) {
                        super.onAdFailed(p0)
                        sentSplashEvent(result)
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                    }

                    override fun onAdShowed() {
                        super.onAdShowed()
                    }

                    override fun onAdShowFailed() {
                        super.onAdShowFailed()
                        sentSplashEvent(result)
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                        sentSplashEvent(result)
                    }
                })
            adWorker.load()
        }
    }

    /**
     * 发送开屏广告事件
     */
    fun sentSplashEvent(json: JSONObject) {
        // Removing all children also removes the ad container, leaving this view empty once the
        // event is sent.
        this.removeAllViews()
        LuckySdkCocosEvent(766, json.toString()).let {
            EventBus.getDefault().post(
                it
            )
        }
    }
}
