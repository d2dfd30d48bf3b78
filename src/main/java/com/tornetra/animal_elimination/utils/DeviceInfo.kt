package com.tornetra.animal_elimination.utils

import android.os.Build
import android.provider.Settings

import com.blankj.utilcode.util.PhoneUtils
import com.tornetra.animal_elimination.AppConstants
import com.tornetra.animal_elimination.AppContext
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk

import java.util.Locale

/**
 * What the request header and the SDKs tell about this device and build.
 */
object DeviceInfo {
    val systemVersion: String
        get() = Build.VERSION.RELEASE

    val brand: String
        get() = Build.BRAND

    /** The Android ID; "" on a device that has none. */
    fun getPhoneId(): String =
        Settings.Secure.getString(AppContext.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The id the ad SDK knows this device by. */
    fun getDeviceId(): String = SceneAdSdk.getDeviceId(AppContext.instance)

    fun getVersionCode(): Int = AppConstants.buildVersionCode

    fun getVersionName(): String = AppConstants.versionName

    fun getLanguage(): String = Locale.getDefault().language

    /** The IMEI, or "" where the app may not read it. */
    fun getImei(): String {
        return try {
            PhoneUtils.getIMEI()
        } catch (e: SecurityException) {
            ""
        }
    }

    fun getDpi(): Int = AppContext.instance.resources.displayMetrics.densityDpi

    fun getPhoneModel(): String = Build.MODEL
}
