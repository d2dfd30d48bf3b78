/*
 * Resolves the server host and the main web page URL, and returns the fixed API endpoint paths.
 * The "standin.server" system property takes precedence over the built-in hosts. Without it,
 * SceneAdSdk.isTest() chooses between the test and production hosts. Each endpoint getter returns
 * a path with no host of its own.
 */
package xm.lucky.luckysdk.common

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk
import java.net.URI

object LuckySdkUrlManager {
    private const val BASE_URL = "https://api.luckysdk.example"
    private const val BASE_TEST_URL = "https://testapi.luckysdk.example"

    /**
     * The override in getMainUrl keeps only the path of URL_MAIN, so this test page's extra
     * "/game" prefix is never used when the property is set.
     */
    private const val URL_MAIN_TEST = "https://game-test.luckysdk.example/game/tchbq/web-mobile/index.html" // 测试
    private const val URL_MAIN = "https://static.luckysdk.example/tchbq/web-mobile/index.html" // 非测试



    /**
     * All endpoint paths start with "/redchat-account" except URL_UPLOAD_SPLASH_ECPM, which is
     * public and starts with "/callshow-account".
     */
    private const val URL_BIND_WECHAT = "/redchat-account/api/user/login/weChat"
    private const val URL_WITHDRAW_MAIN = "/redchat-account/api/cashOut/index"
    private const val URL_WITHDRAW_HISTORY = "/redchat-account/api/cashOut/record"
    private const val URL_WITHDRAW_NOW = "/redchat-account/api/cashOut/action"
    private const val URL_USER_INFO = "/redchat-account/api/user/userInfo"
    private const val URL_POPULARITY_RANK = "/redchat-account/api/popularity/chart"
    private const val URL_SYS_CONFIG = "/redchat-account/api/sysConfig/pollingTime"
    private const val URL_SYS_MESSAGE_LIST = "/redchat-account/api/sysNotification/index"
    private const val URL_CHAT_LIST = "/redchat-account/api/userChatRecord/pull"
    private const val URL_SEND_MESSAGE = "/redchat-account/api/userChatRecord/send"
    private const val URL_UPDATE_POPULARITY = "/redchat-account/api/popularity/update"
    private const val URL_LUCKY_MONEY_DETAIL = "/redchat-account/api/userChatRecord/userRedPacketRecord" // 已领取红包列表
    private const val URL_UPLOAD_WATCH_AD_VIDEO = "/redchat-account/api/watchAdVideo/upload"
    private const val URL_PIGGY_BANK = "/redchat-account/api/piggyBank/index" // 存钱罐
    private const val URL_PIGGY_BANK_ADD_POINT = "/redchat-account/api/piggyBank/receiveThenAddPoint" // 转为积分
    const val URL_UPLOAD_SPLASH_ECPM = "/callshow-account/api/user/openScreenECPM"

    // The system property "standin.server" (the stand-in server's base URL) replaces the hosts when set.
    private const val STANDIN_SERVER = "standin.server"

    /**
     * The property check comes first, so when the property is set isTest() is never consulted.
     */
    fun getBaseUrl(): String {
        return System.getProperty(STANDIN_SERVER) ?: if (SceneAdSdk.isTest()) {
            BASE_TEST_URL
        } else {
            BASE_URL
        }
    }

    fun getMainUrl(): String {
        System.getProperty(STANDIN_SERVER)?.let { return it + URI(URL_MAIN).path }
        return if (SceneAdSdk.isTest()) {
            URL_MAIN_TEST
        } else {
            URL_MAIN
        }
    }

    /**
     * The getters below add nothing to their constants, so renaming a constant changes no returned
     * value.
     */
    fun getBindWechatUrl() = URL_BIND_WECHAT

    fun getWithdrawDetailUrl() = URL_WITHDRAW_MAIN

    fun getWithdrawHistoryUrl() = URL_WITHDRAW_HISTORY

    fun getWithdrawNowUrl() = URL_WITHDRAW_NOW

    fun getUserInfoUrl() = URL_USER_INFO

    fun getPopularityRankUrl() = URL_POPULARITY_RANK

    fun getSysConfigUrl() = URL_SYS_CONFIG

    fun getPiggyBankUrl() = URL_PIGGY_BANK

    fun getPiggyBankAddPointUrl() = URL_PIGGY_BANK_ADD_POINT

    fun getSysMessageListUrl() = URL_SYS_MESSAGE_LIST

    fun getChatListUrl() = URL_CHAT_LIST

    fun getSendMessageUrl() = URL_SEND_MESSAGE

    fun getLuckyMoneyDetailUrl() = URL_LUCKY_MONEY_DETAIL

    fun getUploadWathcAdVideoUrl() = URL_UPLOAD_WATCH_AD_VIDEO

    fun getUpdatePopularityUrl() = URL_UPDATE_POPULARITY

    fun getUploadSplashEcpmUrl(): String {
        return URL_UPLOAD_SPLASH_ECPM
    }
}
