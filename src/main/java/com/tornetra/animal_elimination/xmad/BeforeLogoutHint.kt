package com.tornetra.animal_elimination.xmad

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.tornetra.animal_elimination.R
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk

/**
 * Named to the ad SDK, which opens it before the account is closed: it tells what closing loses, and
 * only on confirmation opens the SDK's account-closing page.
 */
class BeforeLogoutHint : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_before_logout_hint)
        findViewById<View>(R.id.btn_logout_confirm).setOnClickListener {
            SceneAdSdk.openLogoutPage(this)
            finish()
        }
        findViewById<View>(R.id.btn_logout_cancel).setOnClickListener { finish() }
    }
}
