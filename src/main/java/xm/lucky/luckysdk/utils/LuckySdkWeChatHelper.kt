/*
 * Logs a user in through WeChat. authWechat checks that WeChat is installed and fetches the WeChat
 * profile through the UMeng share API. On success it hands the profile to requestBindWechat, which
 * posts it to the bind endpoint and stores the returned access token. When a profile fetch fails,
 * authWechat calls itself again and counts the attempts in the shared mRetryCount field. Callers
 * learn the result through the optional BindWeChatCallback and see messages through ToastCallback
 * or a direct toast.
 */
package xm.lucky.luckysdk.utils

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import org.greenrobot.eventbus.EventBus

import unnamed.Result
import unnamed.ToastMaker

import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.LuckySdkAuthResponse
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.common.LuckySdkUrlManager
import xm.lucky.luckysdk.event.LuckySdkCocosEvent
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil

object LuckySdkWeChatHelper {
    /**
     * Counts retries across recursive authWechat calls, so it lives on the object rather than per
     * call. Completion, cancellation and the final failure set it back to zero, so the next login
     * starts with a fresh budget.
     */
    private var mRetryCount = 0
    private var MAX_RETRY_COUNT = 3

    /**
     * Both callbacks may be null. Every outcome after the install check is reported through
     * bindWeChatCallback, either as success or as authWechatFailed.
     */
    fun authWechat(activity: Activity, toastCallback: ToastCallback?, bindWeChatCallback: BindWeChatCallback?) {
        LuckySdkSensorDataUtils.sensorNewOneFunnel("点击【微信登录】")
        // When WeChat is missing, it only shows a toast and returns. bindWeChatCallback is not
        // called in this case.
        if (!UMShareAPI.get(LuckySdk.application).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            toastCallback?.toast(R.string.lucky_sdk_toast_platform_not_install)
            return
        }

        UMShareAPI.get(LuckySdk.application).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {}

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
                mRetryCount = 0
                // Any missing profile field becomes an empty string, so the bind request always
                // receives all five values.
                val uid = data["uid"] ?: ""
                val appOpenId = data["openid"] ?: ""
                val nickname = data["name"] ?: ""
                // Server gender codes: 1 male, 2 female, 0 unknown
                val gender = when (data["gender"] ?: "") {
                    "男" -> "1"
                    "女" -> "2"
                    else -> "0"
                }
                val avatarUrl = data["iconurl"] ?: ""
                requestBindWechat(activity, uid, nickname, appOpenId, gender, avatarUrl, bindWeChatCallback)
                // The stored WeChat authorization is deleted right after the bind request is
                // issued. No listener is passed.
                UMShareAPI.get(LuckySdk.application).deleteOauth(activity, SHARE_MEDIA.WEIXIN, null)
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                // This allows one first attempt plus up to three retries. Errors raise the count
                // to 1, 2 and then 3. A fourth error finds 3, which is not below MAX_RETRY_COUNT,
                // so it resets the count and reports failure.
                if (mRetryCount < MAX_RETRY_COUNT) {
                    mRetryCount++
                    authWechat(activity, toastCallback, bindWeChatCallback)
                } else {
                    mRetryCount = 0
                    toastCallback?.toast(R.string.lucky_sdk_toast_authorization_fail)
                    bindWeChatCallback?.authWechatFailed()
                    LuckySdkSensorDataUtils.sensorNewOneFunnel("微信登录页-失败")
                }
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                mRetryCount = 0
                toastCallback?.toast(R.string.lucky_sdk_toast_authorization_cancel)
                bindWeChatCallback?.authWechatFailed()
            }
        })
    }

    private fun requestBindWechat(context: Activity, uid: String, nickname: String, appOpenId: String, gender: String,
                                  avatarUrl: String, bindWeChatCallback: BindWeChatCallback?) {
        val url = LuckySdkUrlManager.getBindWechatUrl()
        // Takes three lambdas: one fills the request body, one handles the parsed response, and
        // one handles a request failure.
        LuckySdkRequestUtil.post<LuckySdkAuthResponse>(
                url,
                LuckySdkAuthResponse::class.java,
                { map: MutableMap<String, Any> ->
                    map["unionId"] = uid
                    map["nickname"] = nickname
                    map["appOpenid"] = appOpenId
                    map["gender"] = gender
                    map["avatarUrl"] = avatarUrl
                },
                { data: Result<LuckySdkAuthResponse> ->
                    if (data.orElse(null) != null && data.orElse(null).getData() != null && !TextUtils.isEmpty(data.orElse(null).getData().getAccessToken())) {
                        LuckySdk.accessToken = data.orElse(null).getData().getAccessToken()
                        // The token is also saved under "access_token" in MMKV storage, besides
                        // being kept in memory on LuckySdk.
                        LuckySdkMMKVUtils.get().putString("access_token", data.orElse(null).getData().getAccessToken())
                        LuckySdk.updateLoginStatus(true)
                        bindWeChatCallback?.authWeChatSuccess()
                        EventBus.getDefault().post(LuckySdkCocosEvent(10))
                        LuckySdkSensorDataUtils.sensorNewOneFunnel("微信登录页-成功")
                    } else {
                        // Shows the server's message if there is one, otherwise a fixed fallback
                        // text.
                        val msg = data.orElse(null)?.message ?: "服务器压力过大，请您稍后重试"
                        ToastMaker.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        bindWeChatCallback?.authWechatFailed()
                    }
                },
                {
                    // A failed request reports failure without showing any toast.
                    bindWeChatCallback?.authWechatFailed()
                })
    }

    /**
     * Lets the caller decide how a string resource message is shown.
     */
    interface ToastCallback {
        fun toast(resId: Int)
    }

    interface BindWeChatCallback {
        fun authWeChatSuccess()
        fun authWechatFailed()
    }
}
