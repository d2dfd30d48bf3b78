package com.tornetra.animal_elimination.xmad

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import org.json.JSONObject

/**
 * Named to the ad SDK, which creates it to hand its own statistics events on to the app's analytics
 * (Sensors Analytics).
 */
class ThirdPartyStatistics {
    fun onEvent(eventName: String, properties: JSONObject?) {
        SensorsDataAPI.sharedInstance().track(eventName, properties)
    }
}
