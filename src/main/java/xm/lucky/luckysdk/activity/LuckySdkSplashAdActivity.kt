/*
 * Shows a full-screen splash ad for one ad position and reports back when the ad is over. A caller
 * starts the activity through show(). onCreate builds an AdWorker for that position with a
 * listener, then loads the ad. When the ad loads, the listener reports its eCPM, shows the ad and
 * adds the eCPM to a JSON payload that already holds the position. Every ending path (load
 * failure, show failure, close, video finish) goes through sentSplashEvent, which closes the
 * screen and posts that payload on the default EventBus.
 */
package xm.lucky.luckysdk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.xmiles.sceneadsdk.adcore.core.AdWorker
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListenerAdapter
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.LuckySdkBaseModel
import xm.lucky.luckysdk.event.LuckySdkCocosEvent
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil

class LuckySdkSplashAdActivity : AppCompatActivity() {

    /**
     * Created in onCreate and read from the listener callbacks, so it must not be touched before
     * onCreate runs.
     */
    private lateinit var adWorker: AdWorker

    companion object {
        /**
         * Set by show(), which also puts it in the intent, and read back from the intent in
         * onCreate, so a recreated activity still has it; a start without show() fails with an
         * uninitialized-property exception.
         */
        private lateinit var adPosition: String

        @JvmStatic
        fun show(position: String, context: Context) {
            adPosition = position
            val intent = Intent(context, LuckySdkSplashAdActivity::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lucky_sdk_activity_splash_ad)
        // The extra belongs to this instance, while the companion value is shared, so this keeps
        // the position this activity was started with even if show() ran again since.
        intent.getStringExtra("position")?.let { adPosition = it }

        val adWorkerParams = AdWorkerParams()
        // Payload handed to sentSplashEvent; it starts as {"position": ...} and gains "ecpm" only
        // after a load, so a failed load sends just the position.
        val jsonData = JSONObject().also {
            it.put("position", adPosition)
        }
        // The ad is rendered into this container from the layout.
        adWorkerParams.bannerContainer = findViewById(R.id.fl_ad_container)

        adWorker = AdWorker(this, SceneAdRequest(adPosition), adWorkerParams, object : AdListenerAdapter() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // A load can finish after the screen started closing; showing the ad then is
                // skipped.
                if (!isFinishing && !isDestroyed) {
                    // Report the loaded splash ad's eCPM to the server
                    LuckySdkRequestUtil.post("/callshow-account/api/user/openScreenECPM", LuckySdkBaseModel::class.java, {
                        it.put("ecpm", adWorker.adInfo.ecpm)
                    }, {}, {})
                    adWorker.show(this@LuckySdkSplashAdActivity)
                    jsonData.also {
                        it.put("ecpm", adWorker.adInfo.ecpm)
                    }
                }

            }

            override fun onAdFailed(msg: String?) {
                super.onAdFailed(msg)
                sentSplashEvent(jsonData)
            }

            override fun onAdClicked() {
                super.onAdClicked()
            }


            override fun onAdShowed() {
                super.onAdShowed()
            }

            override fun onAdShowFailed() {
                super.onAdShowFailed()
                sentSplashEvent(jsonData)
            }

            override fun onAdClosed() {
                super.onAdClosed()
                sentSplashEvent(jsonData)

            }

            override fun onVideoFinish() {
                super.onVideoFinish()
                // Treated like a close, so the end of the video also closes the screen and sends
                // the payload.
                onAdClosed()
            }
        })

        adWorker.load()

    }


    /**
     * Closes this screen, then posts the JSON payload as a LuckySdkCocosEvent with code 766 on the
     * default EventBus.
     */
    fun sentSplashEvent(json: JSONObject) {
        finish()
        EventBus.getDefault().post(LuckySdkCocosEvent(766, json.toString()))

    }


}
