/*
 * Keeps one AdWorker per position and touches it only inside runOnUiThread blocks, which run at
 * once on the UI thread and are posted otherwise. showAd on a position with no worker does
 * nothing. Loading a position again destroys its old worker first.
 */
package xm.lucky.luckysdk.feed_display_support

import android.app.Activity

import com.xmiles.sceneadsdk.adcore.core.AdWorker
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest

import org.json.JSONObject

/**
 * H5 的激励视频广告：按 {"position": 广告位} 加载，加载后按同一广告位播放，状态经回调交给 H5。
 * H5 的调用在 JavaBridge 线程上，切到主线程执行
 */
class LuckySdkVideoAdSupport(private val mActivity: Activity) {
    private val mAdWorkers = HashMap<String, AdWorker>()

    fun loadAdSdk(params: JSONObject, callBack: LuckySdkIFeedAdCallBack) = mActivity.runOnUiThread {
        val position = params.optString("position")
        mAdWorkers.remove(position)?.destroy()
        // 不给展示容器，广告全屏播放
        val adWorker = AdWorker(mActivity, SceneAdRequest(position), AdWorkerParams(),
            LuckySdkAdStatusListener(position, callBack))
        mAdWorkers[position] = adWorker
        adWorker.load()
    }

    fun showAd(params: JSONObject) = mActivity.runOnUiThread {
        mAdWorkers[params.optString("position")]?.show(mActivity)
    }
}
