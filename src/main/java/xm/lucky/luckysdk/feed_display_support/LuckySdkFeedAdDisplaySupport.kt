/*
 * Keeps two maps keyed by position, one of AdWorkers and one of containers, and touches both only
 * inside runOnMain. loadAdView must run for a position before showAdView; otherwise the show call
 * does nothing. hideAdView only hides the container, so a later showAdView reuses the loaded
 * worker. Reloading a position destroys its old worker but keeps its container.
 */
package xm.lucky.luckysdk.feed_display_support

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.xmiles.sceneadsdk.adcore.core.AdWorker
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest

import org.json.JSONObject

/**
 * H5 的原生（信息流）广告：每个广告位在网页上层的布局底部有一个容器，按 {"position": 广告位} 加载、展示、隐藏，
 * 状态经回调交给 H5。H5 的调用在 JavaBridge 线程上，布局操作切到主线程执行
 */
class LuckySdkFeedAdDisplaySupport(private val mFeedAdLayout: ViewGroup, private val mActivity: Activity?) {
    private val mAdWorkers = HashMap<String, AdWorker>()
    private val mAdContainers = HashMap<String, FrameLayout>()
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Runs the action inline when already on the main thread and posts it otherwise; posted
     * actions keep their call order, so a load posted before a show runs first.
     */
    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mHandler.post(action)
    }

    fun loadAdView(params: JSONObject, callBack: LuckySdkIFeedAdCallBack) = runOnMain {
        val position = params.optString("position")
        // Keeps one live worker per position by destroying the previous worker before its
        // replacement.
        mAdWorkers.remove(position)?.destroy()
        // The container is created once and reused on reloads; it starts GONE so nothing shows
        // until showAdView.
        val container = mAdContainers.getOrPut(position) {
            FrameLayout(mFeedAdLayout.context).also {
                it.visibility = View.GONE
                mFeedAdLayout.addView(it, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            }
        }
        val adWorkerParams = AdWorkerParams()
        adWorkerParams.bannerContainer = container
        val adWorker = AdWorker(mFeedAdLayout.context, SceneAdRequest(position), adWorkerParams,
            object : LuckySdkAdStatusListener(position, callBack) {
                // Hides the container when the ad closes, then reports onAdClosed to H5 through
                // super.
                override fun onAdClosed() {
                    container.visibility = View.GONE
                    super.onAdClosed()
                }
            })
        mAdWorkers[position] = adWorker
        adWorker.load()
    }

    fun showAdView(params: JSONObject) = runOnMain {
        val position = params.optString("position")
        // A position that was never loaded has no worker, so the call returns without showing or
        // reporting anything.
        val adWorker = mAdWorkers[position] ?: return@runOnMain
        mAdContainers[position]?.visibility = View.VISIBLE
        adWorker.show(mActivity)
    }

    fun hideAdView(params: JSONObject) = runOnMain {
        mAdContainers[params.optString("position")]?.visibility = View.GONE
    }
}
