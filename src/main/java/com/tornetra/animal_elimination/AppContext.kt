/*
 * Application class that sets up logging, push, analytics, local storage, crash reporting and ad
 * SDKs at startup, and tracks whether any activity is in the foreground. onCreate runs the full
 * setup only in the main process, which shouldInit detects by pid and package name; other
 * processes only get their own WebView data directory suffix. The ad and UMeng SDKs are fully
 * initialised only once isAgreePolicy is true; before that they are only pre-initialised. The
 * lifecycle callbacks count started activities. When the app returns after at least 10000 ms in
 * the background, TransferActivity is launched with justShowStart. The companion holds shared
 * state (instance, token, oaid) that buildRequestHeader turns into the header sent by the ad SDK.
 */
package com.tornetra.animal_elimination

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView

import androidx.multidex.MultiDexApplication

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.LogUtils
import com.bun.miitmdid.core.MdidSdkHelper
import com.didichuxing.doraemonkit.DoraemonKit
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.xmiles.sceneadsdk.adcore.core.SceneAdParams
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk
import com.xmiles.sceneadsdk.adcore.core.RequestHeaderProvider
import com.tornetra.animal_elimination.common.ApiUrls
import com.tornetra.animal_elimination.common.Analytics
import com.tornetra.animal_elimination.http.header.RequestHeader
import com.tornetra.animal_elimination.push.PushService
import com.tornetra.animal_elimination.push.bean.PushBean
import com.tornetra.animal_elimination.ui.activity.TransferActivity
import com.tornetra.animal_elimination.utils.AppUtils
import com.tornetra.animal_elimination.utils.DeviceInfo
import com.tornetra.animal_elimination.utils.EnvUtils
import com.tornetra.animal_elimination.utils.FileHashUtils
import com.tornetra.animal_elimination.utils.MainThreadUtils
import com.tornetra.animal_elimination.utils.NotchUtils
import com.tornetra.animal_elimination.xmad.BeforeLogoutHint
import com.tornetra.animal_elimination.xmad.ThirdPartyStatistics

import io.reactivex.Observable

import java.util.UUID

import org.cocos2dx.lib.Cocos2dxLocalStorage

import unnamed.FormattedLogAdapter
import unnamed.LogDispatcher
import unnamed.PrettyFormatStrategy
import unnamed.PushServiceImpl
import unnamed.TaskSchedulers
import io.reactivex.functions.Consumer

import xm.lucky.luckysdk.LuckySdk

class AppContext : MultiDexApplication(), Application.ActivityLifecycleCallbacks {
    /**
     * True while at least one activity is started; set in onActivityStarted and cleared when the
     * started count drops back to zero.
     */
    var isForeground = false
    private var mForegroundActivityCount = 0
    private var mIServicePush: PushService? = null
    private var mIsHandlerMessagePush = false
    private var mLastActivity: Activity? = null
    private var mIsStoreCheckHide = true
    /**
     * Push ids in insertion order, with no two entries sharing a cid (see setPushId).
     */
    private val mPushList = ArrayList<PushBean>()
    private var mCanShowStart = true

    override fun onCreate() {
        super.onCreate()
        // Posted before the process check, so SplashRunnable is scheduled 10000 ms after startup
        // in every process.
        MainThreadUtils.postDelayed(SplashRunnable, 10000)
        // instance is assigned before any init call because initLuckySdk and buildRequestHeader
        // read it through the companion.
        instance = this
        // Read first because initDangerSDK uses it to choose between pre-init and full init.
        isAgreePolicy = FileHashUtils.getBoolean("isAgreePrivacyAgreement")
        this.registerActivityLifecycleCallbacks(this)
        if (shouldInit()) {
            mAccessToken = FileHashUtils.getString("access_token")
            var isFirstOpenApp = false
            // A stored time of zero or less counts as the first launch; storing the current time
            // makes later launches see a positive value, so isFirstOpenApp stays false.
            if (FileHashUtils.getLong("firstOpenAppTime") <= 0) {
                FileHashUtils.putLong("firstOpenAppTime", System.currentTimeMillis())
                isFirstOpenApp = true
            }
            // AppUtils is initialised first since most later steps read AppUtils.getChannel.
            AppUtils.init(this)
            initLogger()
            initPushService()
            initSensorsAnalyticsSDK(isFirstOpenApp)
            initCocosLocalStorage()
            initMiitSdk()
            initBugly()
            initDangerSDK()
            DoraemonKit.install(
                this,
                "15721"
            )
        } else {
            // Non-main processes skip all SDK setup and only separate their WebView data
            // directory.
            webviewSetPath()
        }
    }

    /**
     * 判断是否需要初始化
     * @return true 初始化 ， false ：不初始化
     */
    private fun shouldInit(): Boolean {
        // Returns true only when a running process entry has this pid and a name equal to the
        // package name, that is, the main process; a missing ActivityManager or an empty process
        // list yields false.
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (am != null) {
            val processInfos = am.runningAppProcesses
            if (processInfos != null && processInfos.size > 0) {
                val mainProcessName = this.packageName
                val myPid = Process.myPid()
                for (info in processInfos) {
                    if (info.pid == myPid && mainProcessName == info.processName) {
                        return true
                    }
                }
            }
        }
        return false
    }

    val eightUserType: Int
        /**
         * desc : 8组用户，分组
         */
        get() {
            // Maps the last character of the phone id to a group from 0 to 7 through getGroup; an
            // empty phone id falls back to a new random UUID, and any exception gives group 0.
            return try {
                FileHashUtils.putString("phoneId", "")
                var phoneId = DeviceInfo.getPhoneId()
                if (TextUtils.isEmpty(phoneId)) {
                    phoneId = UUID.randomUUID().toString()
                }
                val last = phoneId[phoneId.length - 1]
                getGroup(last)
            } catch (e: Exception) {
                LogUtils.e("8组用户分群解析错误")
                0
            }
        }

    private fun getGroup(last: Char): Int {
        // Digits count as 0..9 and letters as 10..35 regardless of case, then modulo 8, e.g. '9'
        // gives 1, 'c' gives (2+10)%8 = 4 and so does 'C'; any other character gives 0.
        return if (last >= '0' && last <= '9') {
            (last.toInt() - '0'.toInt()) % 8
        } else if (last >= 'a' && last <= 'z') {
            (last.toInt() - 'a'.toInt() + 10) % 8
        } else if (last >= 'A' && last <= 'Z') {
            (last.toInt() - 'A'.toInt() + 10) % 8
        } else {
            0
        }
    }

    val isUserTypeA: Boolean
        /**
         * desc : 2组用户，分组
         */
        get() {
            try {
                var phoneId = DeviceInfo.getPhoneId()
                if (TextUtils.isEmpty(phoneId)) {
                    phoneId = UUID.randomUUID().toString()
                }
                val last = phoneId[phoneId.length - 1]
                // Uses the parity of the character code, not the digit value: '1' (code 49) is A,
                // '0' (code 48) is B, 'a' (97) is A; an exception makes the result true.
                return last.toInt() % 2 != 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

    /**
     * 判断是否跳启动
     */
    private fun canJumpStartActivity(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        val name = activity.localClassName
        // All must hold: needShowAd set by adRunable after 10000 ms in the background, the start
        // screen allowed, store-check hide off, exactly one started activity, and a local class
        // name containing neither LuckySdk nor OnePixelActivity.
        return (needShowAd
                && mCanShowStart
                && !mIsStoreCheckHide && mForegroundActivityCount == 1 && !name.contains("LuckySdk")
                && !name.contains("OnePixelActivity"))
    }

    //初始化Logger引擎
    private fun initLogger() {
        // No stack frames are printed (methodCount 0) but thread info is, and every line goes out
        // through LogPrinter under the AnimalElimination tag.
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .logStrategy(LogPrinter())
            .showThreadInfo(true)
            .methodCount(0)
            .methodOffset(7)
            .tag("AnimalElimination")
            .build()
        LogDispatcher.addAdapter(
            FormattedLogAdapter(formatStrategy)
        )
    }

    private fun preInitDangerSDK() {
        // Used before policy consent: UMeng and the scene ad SDK only get their pre-init calls,
        // with the same app key, channel and params as the full init.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", AppUtils.getChannel())
        UMConfigure.setLogEnabled(false)
        SceneAdSdk.preInit(this, getSceneAdParams())
    }

    /**
     * UMeng及广告SDK初始化
     */
    fun initDangerSDK() {
        // Without consent only the pre-init runs; the method is public, and any call made once
        // isAgreePolicy is true takes the full path.
        if (!isAgreePolicy) {
            preInitDangerSDK()
            return
        }
        // The ad SDK is initialised before its channel is updated, then UMeng and LuckySdk follow.
        initXmilesAdSDK()
        SceneAdSdk.updateActivityChannel(AppUtils.getChannel())
        initUMengSDK()
        initLuckySdk()
    }

    private fun initLuckySdk() {
        val appName = getString(R.string.app_name)
        // Same A/B rule as ab_user_type in buildRequestHeader, so both see the same grouping for a
        // given phone id.
        val userType = if (instance.isUserTypeA) "A" else "B"
        LuckySdk.init(this, appName, AppUtils.getChannel(), "15721", userType)
    }

    private fun initXmilesAdSDK() {
        SceneAdSdk.init(this, getSceneAdParams())
        val lockScreenSettings = SceneAdSdk.lockScreen()
        // The ad SDK's lock screen feature is switched off right after init.
        lockScreenSettings.setEnable(false)
        // 仅为创建一次WebView，实例不保留
        WebView(this)
    }

    private fun getSceneAdParams(): SceneAdParams {
        val sceneCallback: SceneAdSdk.Callback = SceneAdListener
        val headerJsonProvider: RequestHeaderProvider = HeaderJsonProvider
        // Debug builds get debug mode and netMode 0, other builds netMode 1; the callback, header
        // provider and activity classes wire the SDK to SceneAdListener, HeaderJsonProvider and
        // this app's screens.
        return SceneAdParams.builder()
            .debug(EnvUtils.isDebugBuild())
            .netMode(
                if (EnvUtils.isDebugBuild()) 0
                else 1
            )
            .for__5("YOUR_AD_APP_ID_1")
            .return__2("YOUR_AD_APP_ID_2")
            .if__5("YOUR_AD_APP_ID_3")
            .int__5("YOUR_AD_APP_ID_1")
            .prdid("15721")
            .import__2("YOUR_AD_APP_ID_4")
            .channel(AppUtils.getChannel())
            .versionName("1.0.0")
            .versionCode(1000)
            .appName(resources?.getString(R.string.app_name))
            .callback(sceneCallback)
            .weChatAppId("YOUR_WECHAT_APP_ID")
            .currencyName("元")
            .byte__4(false)
            .char__3(false)
            .requestHeaderProvider(headerJsonProvider)
            .beforeLogoutHintClass(BeforeLogoutHint::class.java)
            .launchActivityClass(TransferActivity::class.java)
            .thirdPartyStatisticsClass(ThirdPartyStatistics::class.java)
            .rsaPublicKey(
                "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALyxMfPpNma9/uJRo0vWI1wrKIa7Gb5pTwqt5A9DPKGPGHP67iD4Vhde1Vx7ltuiBpjdj/ZT79bU5ut1lSGnSj0CAwEAAQ=="
            ).build()
    }

    private fun initCocosLocalStorage() {
        // The init status is only logged; startup continues whatever it returns.
        val init = Cocos2dxLocalStorage.init(this)
        LogDispatcher.log("local storage init status = $init")
    }

    private fun initSensorsAnalyticsSDK(isFirstOpenApp: Boolean) {
        val sensorsAnalyticsUrl = ApiUrls.getSensorsUrl()
        val saConfigOptions = SAConfigOptions(sensorsAnalyticsUrl)
        //开启点击图，默认false
        saConfigOptions.enableHeatMap(false)
        // 关闭调试日志
        saConfigOptions.enableLog(false)
        // The two-argument sharedInstance configures the SDK and must run before the no-argument
        // call that identifies the user as "15721" plus the phone id.
        SensorsDataAPI.sharedInstance(this, saConfigOptions)
        SensorsDataAPI.sharedInstance()
            .identify("15721" + DeviceInfo.getPhoneId())
        Analytics.init(this)
        // The first-open event is sent only on the launch that stored firstOpenAppTime, carrying
        // both user groupings.
        if (isFirstOpenApp) {
            Analytics.trackFirstOpen(this.isUserTypeA, this.eightUserType, false)
        }
        Analytics.attach(this)
        Analytics.start()
    }

    // 非"com.happy.farm"进程使用以进程名为后缀的WebView数据目录
    private fun webviewSetPath() {
        // From Android P on, processes may not share a WebView data directory, so each non-main
        // process uses its own name as suffix; the process named com.happy.farm keeps the default
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if ("com.happy.farm" != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    private fun getProcessName(context: Context?): String? {
        // Scans running processes for the current pid; returns null for a null context or when no
        // entry matches.
        if (context == null) return null
        val manager =
            context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    private fun initPushService() {
        // JPush is initialised before the PushServiceImpl instance is created and initialised with
        // this context.
        initJPush()
        mIServicePush = PushServiceImpl()
        mIServicePush?.init(this)
    }

    //初始化JPush
    private fun initJPush() {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
    }

    //初始化腾讯Bugly平台，方便观察App崩溃
    private fun initBugly() {
        // The Bugly strategy carries the channel, version name and package name with each crash
        // report.
        val strategy = CrashReport.UserStrategy(this)
        strategy.appChannel = AppUtils.getChannel()
        strategy.appVersion = DeviceInfo.getVersionName()
        strategy.appPackageName = this.packageName
        //线上
        CrashReport.setIsDevelopmentDevice(this, false)
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy)
    }

    private fun initUMengSDK() {
        // Logging here follows AppUtils.isDebugEnabled, while the pre-init path always turns it
        // off.
        UMConfigure.setLogEnabled(AppUtils.isDebugEnabled())
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY", AppUtils.getChannel(),
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        //微信平台的appid和app secret
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        MobclickAgent.setCatchUncaughtExceptions(true)
    }

    private fun initMiitSdk() {
        //just 一个被观察者对象
        Observable.just(1)
            .subscribeOn(TaskSchedulers.background())
            .subscribe(object : Consumer<Any> {
                fun handleOaid(integer: Int) {
                    mOaId = FileHashUtils.getString("oaid")
                    // A stored oaid skips the MIIT SDK; only an empty one triggers InitSdk, whose
                    // result arrives in OaidListener, which stores it.
                    if (TextUtils.isEmpty(mOaId)) {
                        try {
                            val nres = MdidSdkHelper.InitSdk(
                                this@AppContext,
                                true,
                                OaidListener
                            )
                            Log.e("aaa", "nres = $nres")
                        } catch (e: Exception) {
                            Log.e("crash error :", e.toString())
                        }
                    }
                }

                @Throws(Exception::class)
                override fun accept(value: Any) {
                    handleOaid(value as Int)
                }
            })
    }

    fun isHandlerMessagePush(isHandlerMessagePush: Boolean) {
        mIsHandlerMessagePush = isHandlerMessagePush
    }

    fun setToken(token: String?) {
        mAccessToken = token ?: ""
    }

    fun setPushId(pushId: PushBean) {
        // Adds the bean unless one with the same cid is already present; any exception is only
        // printed.
        try {
            for (bean in mPushList) {
                if (bean.cid == pushId.cid)
                    return
            }
            mPushList.add(pushId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPushId(): String? {
        // Returns the cid of the newest entry, while buildRequestHeader sends the oldest; null
        // when the list is empty.
        return if (mPushList.size > 0) mPushList[mPushList.size - 1].cid else null
    }

    fun setStoreCheckHide(isStoreCheckHide: Boolean) {
        mIsStoreCheckHide = isStoreCheckHide
    }

    val isStoreCheckHide: Boolean
        get() = mIsStoreCheckHide

    fun canShowStart(): Boolean = mCanShowStart

    fun setCanShowStart(canShowStart: Boolean) {
        mCanShowStart = canShowStart
    }

    val notchHeight: Int
        get() = if (mLastActivity != null) NotchUtils.getNotchHeight(mLastActivity!!) else 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        mLastActivity = activity
        // onActivityStopped decrements this count, so isForeground stays true while it is above
        // zero.
        mForegroundActivityCount++
        isForeground = true
    }

    override fun onActivityResumed(activity: Activity?) {
        // Only the main process handles a resume: it may launch TransferActivity with
        // justShowStart, then cancels any pending adRunable and clears needShowAd, so the next
        // jump again needs a full 10000 ms in the background.
        if (shouldInit()) {
            if (canJumpStartActivity(activity)) {
                val intent = Intent(activity, TransferActivity::class.java)
                intent.putExtra("justShowStart", true)
                activity?.startActivity(intent)
            }
            MainThreadUtils.removeCallbacks(adRunable)
            needShowAd = false
            Analytics.resume()
        }
    }

    /**
     * Set only by adRunable and cleared on every main-process resume; read by
     * canJumpStartActivity.
     */
    private var needShowAd = false
    private val adRunable = Runnable {
        needShowAd = true
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        mForegroundActivityCount--
        if (mForegroundActivityCount == 0) {
            isForeground = false
            MainThreadUtils.removeCallbacks(adRunable)
            MainThreadUtils.postDelayed(adRunable, 10000)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        /**
         * Assigned at the start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppContext
        /**
         * Loaded from storage in onCreate of the main process and replaced by setToken, which
         * turns null into an empty string.
         */
        private var mAccessToken: String? = null
        @JvmField
        var isLiveing = false
        var isAgreePolicy = false

        /**
         * Builds a new header on each call from DeviceInfo, AppUtils and the companion state;
         * instance must be set, because both user groupings are read through it.
         */
        fun buildRequestHeader(): RequestHeader {
            FileHashUtils.getString("phoneId")
            val phoneId = DeviceInfo.getPhoneId()
            // The in-memory oaid is used first; the stored one is read only when mOaId is empty,
            // and a missing value is sent as an empty string.
            var oaid: String? = if (TextUtils.isEmpty(mOaId)) {
                FileHashUtils.getString("oaid")
            } else {
                mOaId
            }

            val header = RequestHeader()
            header.access_token = mAccessToken
            header.pversion = 1
            header.phoneid = phoneId
            header.cversion = DeviceInfo.getVersionCode()
            header.cversionname = DeviceInfo.getVersionName()
            header.channel = AppUtils.getChannel()
            header.lang = DeviceInfo.getLanguage()
            header.imei = DeviceInfo.getImei()
            header.dpi = DeviceInfo.getDpi()
            header.sys = DeviceInfo.systemVersion
            header.phone = DeviceInfo.getPhoneModel()
            header.platform = "android"
            header.brand = DeviceInfo.brand
            header.prdid = "15721"
            header.setPhoneNumber("")
            header.deviceid = DeviceInfo.getDeviceId()
            header.oaid = oaid ?: ""
            header.shumeng_query_id = SceneAdSdk.getMdidInfo().cdid
            header.ab_user_type = if (instance.isUserTypeA) "A" else "B"
            header.eight_user_type = instance.eightUserType
            //解析极光Id,不为空时传递给后端
            if (instance.mPushList.size > 0) {
                // Only the first push entry is sent, with a null cid sent as an empty string.
                header.gt_cid = instance.mPushList[0].cid ?: ""
                header.gt_type =
                    instance.mPushList[0].type
            }
            return header
        }

        /**
         * Set by OaidListener from the MIIT SDK callback and read by buildRequestHeader; stays
         * null until that callback runs, when no oaid was stored.
         */
        var mOaId: String? = null
    }
}
