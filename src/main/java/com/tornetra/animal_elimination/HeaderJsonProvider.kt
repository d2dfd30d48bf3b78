/*
 * Supplies the ad SDK's request header as a JSONObject by turning AppContext.buildRequestHeader
 * into a JSON string with Gson and parsing that string.
 */
package com.tornetra.animal_elimination

import android.text.TextUtils
import com.google.gson.Gson
import com.xmiles.sceneadsdk.adcore.core.RequestHeaderProvider
import com.tornetra.animal_elimination.http.header.RequestHeader
import org.json.JSONException
import org.json.JSONObject

object HeaderJsonProvider : RequestHeaderProvider {
    override fun getRequestHeader(): JSONObject? {
        val header: RequestHeader = AppContext.buildRequestHeader()
        val json = Gson().toJson(header)
        var headerObj: JSONObject? = null
        // An empty JSON string or a JSONException leaves the result null.
        if (!TextUtils.isEmpty(json)) {
            try {
                headerObj = JSONObject(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return headerObj
    }
}
