/*
 * Reads device and app properties from Settings.Secure, PackageManager, Build, Locale, display
 * metrics and utilcode's PhoneUtils, and can hide an Activity's navigation bar. Most values are
 * read fresh on each call. Only the Android ID is cached, in MMKV under KEY_ANDROID_ID, so later
 * calls skip Settings.Secure. Several read failures turn into an empty string or 0 instead of an
 * exception.
 */
package xm.lucky.luckysdk.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * 获取手机信息的帮助类
 */
object LuckySdkDeviceUtils {
    @JvmStatic
    fun getAndroidId(context: Context): String {
        val androidIdLocal = LuckySdkMMKVUtils.get().getString(KEY_ANDROID_ID)
        // A non-empty cached value is returned at once. An empty one counts as missing and
        // triggers a fresh read.
        if (!TextUtils.isEmpty(androidIdLocal)) {
            return androidIdLocal
        }

        val androidId: String = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed read returns an empty string straight from the function, so nothing is
            // cached and the next call tries again.
            return ""
        }

        try{
            // A failed cache write is only logged, and the freshly read id is still returned.
            LuckySdkMMKVUtils.get().putString(KEY_ANDROID_ID, androidId)
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return androidId
    }

    @JvmStatic
    fun getVersionName(context: Context):String {
        try {
            // 获取packagemanager的实例
            val packageManager: PackageManager = context.packageManager
            // context.packageName 是应用的包名, flags 为 0
            val packInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val version: String? = packInfo.versionName
            // Prefixes v to the package versionName, so 1.2.0 becomes v1.2.0. An unknown package
            // returns an empty string.
            return String.format("v%s", version)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    @JvmStatic
    fun getVersionCode(context: Context):Int {
        try {
            // 获取packagemanager的实例
            val packageManager: PackageManager = context.packageManager
            // context.packageName 是应用的包名, flags 为 0
            val packInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
            return packInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 0
    }

    @JvmStatic
    val systemLanguage: String
        get() {
            return Locale.getDefault().language
        }

    val imei: String
        get() {
            return try {
                // Any exception thrown by PhoneUtils.getIMEI yields an empty string instead.
                PhoneUtils.getIMEI()
            } catch (e: Exception) {
                ""
            }
        }

    val imsi: String
        get() {
            // The IMSI is read only when PermissionUtils.isGranted("PHONE") returns true.
            // Otherwise an empty string is returned.
            return if (PermissionUtils.isGranted("PHONE")) {
                PhoneUtils.getIMSI()
            } else {
                ""
            }
        }

    @JvmStatic
    fun getPhoneResolution(context: Context): String {
        val widthScreen = context.resources.displayMetrics.widthPixels
        val heightScreen = context.resources.displayMetrics.heightPixels
        // Width comes first, then height, both in pixels, for example 1080*2340.
        return String.format("%d*%d", widthScreen, heightScreen)
    }

    @JvmStatic
    val systemVersion: String
        get() {
            return Build.VERSION.RELEASE
        }

    @JvmStatic
    val systemModel: String
        get() {
            return Build.MODEL
        }

    @JvmStatic
    val deviceBrand: String
        get() {
            return Build.BRAND
        }

    fun getUserAgentString(): String {
        return System.getProperty("http.agent")
    }

    val androidVersion: Int
        get() = Build.VERSION.SDK_INT

    fun hideVirtualButton(activity: Activity?) {
        if (activity == null) return
        val window = activity.window
        val decorView = window.decorView
        val uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Assignment replaces any earlier visibility flags. Immersive sticky keeps the navigation
        // bar hidden, and a swipe shows it only for a moment.
        decorView.systemUiVisibility = uiOption
    }

    private const val KEY_ANDROID_ID = "androidId"
}
