/*
 * Sends the app's own events through Sensors Analytics' shared instance. init must run before any
 * tracking, or events carry no channel, version or package. attach records the time resume
 * measures from. Every track call merges the common properties into the event's own JSON before
 * sending.
 */
package com.tornetra.animal_elimination.common

import android.app.Application
import android.content.Context
import android.os.SystemClock

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tornetra.animal_elimination.utils.AppUtils
import com.tornetra.animal_elimination.utils.DeviceInfo

import org.json.JSONObject

/**
 * The app's own events on Sensors Analytics: the first open of an install, the app start and each
 * resume. Every event carries the channel and the version.
 */
object Analytics {
    private const val EVENT_FIRST_OPEN = "App_First_Open"
    private const val EVENT_START = "App_Start"
    private const val EVENT_RESUME = "App_Resume"

    /**
     * Empty until init replaces it.
     */
    private var commonProperties = JSONObject()
    /**
     * 0 until attach, so a resume before it reports seconds since boot.
     */
    private var attachedAt = 0L

    fun init(context: Context) {
        commonProperties = JSONObject()
            .put("app_channel", AppUtils.getChannel())
            .put("app_version", DeviceInfo.getVersionName())
            .put("app_package", context.packageName)
    }

    fun trackFirstOpen(isUserTypeA: Boolean, eightUserType: Int, isUpgrade: Boolean) {
        track(
            EVENT_FIRST_OPEN, JSONObject()
                .put("ab_user_type", if (isUserTypeA) "A" else "B")
                .put("eight_user_type", eightUserType)
                .put("is_upgrade", isUpgrade)
        )
    }

    /** Marks the application's start; resume events tell the seconds since. */
    fun attach(application: Application) {
        attachedAt = SystemClock.elapsedRealtime()
    }

    fun start() {
        track(EVENT_START, JSONObject())
    }

    fun resume() {
        // Attached at 5000 ms and resumed at 65500 ms gives 60; the division drops the remainder.
        track(EVENT_RESUME, JSONObject().put("app_alive_seconds", (SystemClock.elapsedRealtime() - attachedAt) / 1000))
    }

    private fun track(eventName: String, properties: JSONObject) {
        val keys = commonProperties.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // A common key overwrites an event property of the same name.
            properties.put(key, commonProperties.get(key))
        }
        SensorsDataAPI.sharedInstance().track(eventName, properties)
    }
}
