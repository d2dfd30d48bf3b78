/*
 * Holds process-wide configuration for the SDK and acts as its entry point. The host calls init
 * once with its Application and identifiers. init stores them in private fields, then sets up
 * key-value storage, the Sonic web engine, the LitePal database and, when all three keys are
 * given, UMeng and WeChat sharing. Login state is an in-memory flag seeded at init from the stored
 * access_token and later changed by updateLoginStatus or logoutWeChat. The show methods start the
 * SDK's screens from the stored Application, so they do nothing until init has run, and the
 * popularity and withdraw screens also need the login flag set.
 */
package xm.lucky.luckysdk

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import xm.lucky.luckysdk.activity.LuckySdkActivity
import xm.lucky.luckysdk.activity.LuckySdkAuthWeChatActivity
import xm.lucky.luckysdk.activity.LuckySdkChatActivity
import xm.lucky.luckysdk.activity.LuckySdkMineActivity
import xm.lucky.luckysdk.activity.LuckySdkPopularityActivity
import xm.lucky.luckysdk.activity.LuckySdkWithdrawActivity
import xm.lucky.luckysdk.event.LuckySdkCocosEvent
import xm.lucky.luckysdk.utils.LuckySdkDatabaseHelper
import xm.lucky.luckysdk.utils.LuckySdkDeviceUtils
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils
import xm.lucky.luckysdk.web.agentweb.LuckySdkSonicRuntimeImpl

/**
 * The object keeps the Application context for the life of the process, and the lint warning about
 * a static Context field is suppressed for it.
 */
@SuppressLint("StaticFieldLeak")
object LuckySdk {

    const val TAG = "lucky"

    private var sAppName: String? = null
    private var sUserType: String? = null
    private var sAccessToken: String? = null
    private var sApplication: Application? = null
    private var sChannelId: String? = null
    private var sPrdId: String? = null
    /**
     * isLogined reads only this flag, never storage, so it can disagree with isWeChatLogin, which
     * reads the stored token.
     */
    private var sIsLogined: Boolean = false
    private var sUMengAppKey: String? = null
    private var sWeChatAppId: String? = null
    private var sWeChatSecretKey: String? = null

    var showSplashAd: Boolean = false

    var shareUrl: String = ""

    var isNeedSendKeyboardHeight: Boolean = false

    val application: Application?
        get() = sApplication

    /**
     * Falls back to a built-in default name when init has not set one.
     */
    val appName: String
        get() = sAppName ?: "同城红包群"

    val channelId: String?
        get() = sChannelId

    val prdId: String?
        get() = sPrdId

    /**
     * The setter only changes memory; it does not write the access_token key that init and
     * isWeChatLogin read from storage.
     */
    var accessToken: String
        get() = sAccessToken ?: ""
        set(value) {
            sAccessToken = value
        }

    /**
     * Short form for hosts without UMeng or WeChat keys; the nulls make the full init skip the
     * UMeng step.
     */
    fun init(application: Application, appName: String, channelId: String, prdId: String, userType: String) {
        init(application, appName, channelId, prdId, userType, null, null, null)
    }

    fun init(application: Application, appName: String, channelId: String, prdId: String, userType: String,
             umAppKey: String?, wxAppId: String?, wxSecretKey: String?) {
        sApplication = application
        sAppName = appName
        sChannelId = channelId
        sPrdId = prdId
        sUserType = userType

        sUMengAppKey = umAppKey
        sWeChatAppId = wxAppId
        sWeChatSecretKey = wxSecretKey

        // MMKV must be ready before the access_token lookup at the end of init, and all three
        // steps need the Application stored above.
        initMMKV()
        initVasSonic()
        initDatabase()

        // All three values must be non-empty; if any one is null or empty, neither UMeng nor the
        // WeChat platform keys are configured.
        if (!TextUtils.isEmpty(umAppKey) && !TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(wxSecretKey)) {
            initUMengSDK()
        }

        // A non-empty access_token stored by an earlier session counts as logged in.
        sIsLogined = !TextUtils.isEmpty(LuckySdkMMKVUtils.get().getString("access_token", ""))
    }

    /**
     * An empty value is ignored, so the current channel stays. UMeng got the channel during init,
     * so a later update does not reach it.
     */
    fun updateChannelId(channelId: String) {
        if (!TextUtils.isEmpty(channelId)) {
            this.sChannelId = channelId
        }
    }

    fun updateLoginStatus(isLogined: Boolean) {
        this.sIsLogined = isLogined
    }

    fun isLogined(): Boolean {
        return this.sIsLogined
    }

    /**
     * Derives and caches the type when it is empty or not A/B in either case, so later calls
     * return the same value. Example: init with "x" gives "A" or "B" from the device; init with
     * "b" passes the uppercase check and is returned as "b" unchanged.
     */
    fun getUserType(): String? {
        if (TextUtils.isEmpty(this.sUserType)) {
            this.sUserType = if (isUserTypeA()) "A" else "B"
        } else if (this.sUserType!!.toUpperCase() != "A" && this.sUserType!!.toUpperCase() != "B") {
            this.sUserType = if (isUserTypeA()) "A" else "B"
        }

        return this.sUserType
    }

    fun showAuthWeChat() {
        sApplication?.let {
            val intent = Intent(it, LuckySdkAuthWeChatActivity::class.java)
            // Starting an activity from the Application context rather than an activity requires
            // the new-task flag.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            it.startActivity(intent)
        }
    }

    fun showChatH5Activity() {
        sApplication?.let { LuckySdkActivity.show(it) }
    }

    fun showChatActivity(hasBack: Boolean) {
        sApplication?.let { LuckySdkChatActivity.show(it, hasBack) }
    }

    fun showMineActivity() {
        sApplication?.let {
            val intent = Intent(it, LuckySdkMineActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            it.startActivity(intent)
        }
    }

    /**
     * Silently does nothing when the login flag is false or init has not run; showWithdraw behaves
     * the same way.
     */
    fun showPopularityActivity() {
        if (!isLogined()) {
            return
        }
        sApplication?.let { LuckySdkPopularityActivity.start(it) }
    }

    fun showWithdraw() {
        if (!isLogined()) {
            return
        }
        sApplication?.let { LuckySdkWithdrawActivity.show(it) }
    }

    /**
     * Hosts call this from their own onActivityResult so that UMShareAPI receives results from
     * flows started in their activity.
     */
    fun umShareActivityResultCallback(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

    fun reload() {
        // Posts a LuckySdkCocosEvent with code 9 on the default EventBus; its subscribers decide
        // what follows.
        EventBus.getDefault().post(LuckySdkCocosEvent(9))
    }

    /**
     * Reads storage rather than the login flag; a null or empty stored token counts as not logged
     * in.
     */
    fun isWeChatLogin(): Boolean {
        return !TextUtils.isEmpty(LuckySdkMMKVUtils.get().getString("access_token"))
    }

    /**
     * Resets the in-memory token, the login flag and the stored key together, so neither the flag
     * nor storage still reports a login.
     */
    fun logoutWeChat() {
        accessToken = ""
        updateLoginStatus(false)
        LuckySdkMMKVUtils.get().clear("access_token")
    }

    private fun initMMKV() {
        sApplication?.let { LuckySdkMMKVUtils.get().init(it) }
    }

    private fun initVasSonic() {
        // Creates the engine only when no instance exists yet, so a second init call does not
        // build another one.
        if (!SonicEngine.isGetInstanceAllowed()) {
            sApplication?.let {
                SonicEngine.createInstance(LuckySdkSonicRuntimeImpl(it), SonicConfig.Builder().build())
            }
        }
    }

    private fun initDatabase() {
        sApplication?.let {
            LitePal.initialize(it)
            // Runs after LitePal.initialize so the database is set up before the default message
            // is prepared.
            LuckySdkDatabaseHelper.setupDefaultSysMessage()
        }
    }

    private fun initUMengSDK() {
        UMConfigure.setLogEnabled(SceneAdSdk.isTest())
        // Passes the channel as it stands at this moment; UMeng logging follows SceneAdSdk's test
        // mode.
        UMConfigure.init(sApplication, sUMengAppKey, channelId, UMConfigure.DEVICE_TYPE_PHONE, "")
        PlatformConfig.setWeixin(sWeChatAppId, sWeChatSecretKey)
        PlatformConfig.setWXFileProvider("xm.lucky.luckysdk.web.agentweb.LuckySdkAgentWebFileProvider")
    }

    // Type A when the last character of the Android ID (or a random UUID) has an odd code
    private fun isUserTypeA(): Boolean {
        try {
            // sApplication!! throws if init has not run, and the catch below turns that into type
            // A.
            var androidId = LuckySdkDeviceUtils.getAndroidId(sApplication!!)

            if (TextUtils.isEmpty(androidId)) {
                androidId = UUID.randomUUID().toString()
            }
            // Example: an ID ending in '7' has code 55, which is odd, so the type is A; one ending
            // in '4' (code 52) gives type B. The UUID fallback makes the result random, but
            // getUserType caches it.
            return androidId[androidId.length - 1].toInt() % 2 != 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    fun getVersion(): String {
        return "1.1.3"
    }
}
