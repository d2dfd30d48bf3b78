package com.tornetra.animal_elimination.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.tornetra.animal_elimination.AppContext
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.appupdate.AppUpdateManager
import com.tornetra.animal_elimination.utils.FileHashUtils
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListenerAdapter
import com.xmiles.sceneadsdk.adcore.core.AdWorker
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest

import xm.lucky.luckysdk.LuckySdk

/**
 * The start screen. Until the privacy agreement is accepted it asks for it; then it shows the splash ad,
 * checks for an app update (offering it in a dialog) and opens the Lucky SDK's H5 game. Opened again
 * with "justShowStart" after the app spent 10 s in the background, it shows the splash ad only and
 * returns to the screen below.
 */
class TransferActivity : Activity() {
    private var justShowStart = false
    private var adWorker: AdWorker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer)
        justShowStart = intent.getBooleanExtra("justShowStart", false)
        if (AppContext.isAgreePolicy) {
            showSplashAd()
        } else {
            showAgreement()
        }
    }

    private fun showAgreement() {
        val agreement = findViewById<View>(R.id.ll_agreement)
        agreement.visibility = View.VISIBLE
        findViewById<View>(R.id.btn_agree).setOnClickListener {
            FileHashUtils.putBoolean("isAgreePrivacyAgreement", true)
            AppContext.isAgreePolicy = true
            AppContext.instance.initDangerSDK()
            agreement.visibility = View.GONE
            showSplashAd()
        }
        findViewById<View>(R.id.btn_disagree).setOnClickListener { finish() }
    }

    private fun showSplashAd() {
        splashing = this
        val params = AdWorkerParams()
        params.bannerContainer = findViewById(R.id.fl_splash_container)
        adWorker = AdWorker(this, SceneAdRequest(SPLASH_AD_POSITION), params, object : AdListenerAdapter() {
            override fun onAdLoaded() {
                adWorker?.show(this@TransferActivity)
            }

            override fun onAdFailed(msg: String?) {
                next()
            }

            override fun onAdShowFailed() {
                next()
            }

            override fun onAdClosed() {
                next()
            }
        })
        adWorker?.load()
    }

    /**
     * Leaves the start screen once the splash ad is done with (or its time is up): on to the game after
     * the update check (with no update, or once its dialog is closed), or, when only the start screen was
     * asked for, back to where the user was.
     */
    fun next() {
        if (splashing !== this) {
            return
        }
        splashing = null
        if (justShowStart) {
            finish()
            return
        }
        AppUpdateManager.getInstance().checkUpdate(this) {
            LuckySdk.showChatH5Activity()
            finish()
        }
    }

    // The update dialog installs again on return from an installer left without installing.
    override fun onResume() {
        super.onResume()
        AppUpdateManager.getInstance().resume()
    }

    override fun onPause() {
        AppUpdateManager.getInstance().pause()
        super.onPause()
    }

    override fun onDestroy() {
        if (splashing === this) {
            splashing = null
        }
        adWorker?.destroy()
        super.onDestroy()
    }

    companion object {
        private const val SPLASH_AD_POSITION = "20001"

        /** The start screen waiting on its splash ad, if any. */
        var splashing: TransferActivity? = null
            private set
    }
}
