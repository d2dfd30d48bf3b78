/*
 * Each overridden callback forwards a fixed status string through callStatus, which builds the
 * JSON with chained put calls. onAdFailed drops its msg, so H5 sees only the status. The class is
 * open and callStatus is protected, so a subclass can override a callback, act on it and still
 * report through super.
 */
package xm.lucky.luckysdk.feed_display_support

import com.xmiles.sceneadsdk.adcore.ad.listener.AdListenerAdapter

import org.json.JSONObject

/**
 * 把广告的每个事件以 {"position": 广告位, "status": 事件名} 回调给 H5，事件名即监听方法名，如 "onAdLoaded"
 */
internal open class LuckySdkAdStatusListener(
    private val mPosition: String,
    private val mCallBack: LuckySdkIFeedAdCallBack
) : AdListenerAdapter() {

    protected fun callStatus(status: String) {
        mCallBack.call(JSONObject().put("position", mPosition).put("status", status).toString())
    }

    override fun onAdLoaded() = callStatus("onAdLoaded")

    override fun onAdFailed(msg: String?) = callStatus("onAdFailed")

    override fun onAdClicked() = callStatus("onAdClicked")

    override fun onAdShowed() = callStatus("onAdShowed")

    override fun onAdShowFailed() = callStatus("onAdShowFailed")

    override fun onAdClosed() = callStatus("onAdClosed")

    override fun onVideoFinish() = callStatus("onVideoFinish")

    override fun onRewardFinish() = callStatus("onRewardFinish")
}
