/*
 * Shows a WeChat authorisation screen and records a funnel step when it opens. authWeChat runs the
 * WeChat helper and shows the helper's messages as toasts. Success posts LuckySdkCocosEvent code 6
 * and closes the screen. Failure posts code 7 and leaves the screen open for another try. Back
 * presses are ignored, so the screen closes only after a successful authorisation.
 */
package xm.lucky.luckysdk.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import org.greenrobot.eventbus.EventBus
import unnamed.ToastMaker
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.event.LuckySdkCocosEvent
import xm.lucky.luckysdk.utils.LuckySdkWeChatHelper

class LuckySdkAuthWeChatActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lucky_sdk_activity_auth_wechat)

        LuckySdkSensorDataUtils.sensorNewOneFunnel("微信登录页")
    }

    fun authWeChat(view: View) {
        LuckySdkWeChatHelper.authWechat(this, object : LuckySdkWeChatHelper.ToastCallback {
            override fun toast(resId: Int) {
                ToastMaker.makeText(this@LuckySdkAuthWeChatActivity, resId, Toast.LENGTH_SHORT).show()
            }
        }, object : LuckySdkWeChatHelper.BindWeChatCallback {

            override fun authWeChatSuccess() {
                EventBus.getDefault().post(LuckySdkCocosEvent(6))
                finish()
            }

            override fun authWechatFailed() {
                EventBus.getDefault().post(LuckySdkCocosEvent(7))
            }
        })
    }

    override fun onBackPressed() {

    }

}
