/*
 * Shows a full-screen piggy bank dialog with a total coin amount, a current point balance and a
 * claim button whose state follows the status flag. onCreate first renders the constructor's point
 * and status. It then posts a request whose success reply re-renders with the server's values and
 * overwrites status. After 1.5 s the bottom area appears and, if status is still false, a
 * countdown starts. When the countdown finishes, it sets status to true and switches the button to
 * its claim state. A confirm tap either forwards to openListener or closes the dialog, depending
 * on status at that moment. The timer is cancelled when the window detaches.
 */
package xm.lucky.luckysdk.widget.dialog

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.LuckySdkPiggyBankResponse
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.common.LuckySdkUrlManager
import xm.lucky.luckysdk.qmui.LuckySdkQMUILangHelper
import xm.lucky.luckysdk.utils.LuckySdkDateTimeUtils
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil

class LuckySdkPiggyBankDialog(
    private val activity: Activity,
    private val totalCoin: Int,
    private val point: Int,
    private var status: Boolean,
    private val openListener: View.OnClickListener?
) : AppCompatDialog(activity), View.OnClickListener {

    /**
     * The running countdown is kept here so onDetachedFromWindow can cancel it; the field is null
     * when no timer exists.
     */
    private var mCountDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCanceledOnTouchOutside(false)
        // The back key can dismiss this dialog, but outside taps cannot.
        setCancelable(true)
        setContentView(LayoutInflater.from(activity).inflate(R.layout.lucky_sdk_dialog_piggy_bank, null))

        // totalCoin is scaled down by 10000 as a float before formatting, e.g. 25000 becomes 2.5.
        findViewById<TextView>(R.id.tv_top_withdraw_gold)?.text = LuckySdkQMUILangHelper.regularizePrice(totalCoin / 10000f)
        setupPiggyBank(point, status)
        requestPiggyBankInfo()

        // The bottom area appears after 1.5 s. The countdown starts only if the status is false
        // then and the dialog is still showing; a later server reply neither starts nor stops it.
        findViewById<ConstraintLayout>(R.id.cl_piggy_bank_bottom)?.postDelayed({
            findViewById<ConstraintLayout>(R.id.cl_piggy_bank_bottom)?.visibility = View.VISIBLE
            if (!status && isShowing) {
                createCountDownTimer()
            }
        }, 1500L)

        setupAnimation()
        setWindowSize()
        findViewById<ConstraintLayout>(R.id.cl_top_withdraw)?.setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_piggy_bank_confirm)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops further onTick/onFinish calls from updating views of a dialog that is
        // gone.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    private fun setWindowSize() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = params
    }

    private fun requestPiggyBankInfo() {
        // Only a success callback is given, so on failure the dialog keeps the constructor's point
        // and status.
        LuckySdkRequestUtil.post(LuckySdkUrlManager.getPiggyBankUrl(), LuckySdkPiggyBankResponse::class.java, null, {
            // A missing response or missing data counts as 0 points.
            val point = if (it.orElse(null)?.data == null) 0 else it.orElse(null)!!.data!!.point
            // Claiming needs both server status 1 and a positive point, e.g. status 1 with point 0
            // leaves the button disabled.
            status = it.orElse(null)?.data?.status == 1 && point > 0
            setupPiggyBank(point, status)
        }, null)
    }

    /**
     * This only updates views, and its parameters shadow the fields; the callers set the status
     * field themselves.
     */
    private fun setupPiggyBank(point: Int, status: Boolean) {
        findViewById<TextView>(R.id.tv_current_lucky_money)?.text = point.toString()
        // The enabled or disabled background follows status, and the confirm text shows while the
        // disabled labels and countdown are hidden, or the reverse.
        findViewById<ConstraintLayout>(R.id.cl_piggy_bank_confirm)?.setBackgroundResource(if (status) R.drawable.lucky_sdk_btn_piggy_bank_confirm_nor else R.drawable.lucky_sdk_btn_piggy_bank_confirm_dis)
        findViewById<TextView>(R.id.tv_confirm)?.visibility = if (status) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_disable_top)?.visibility = if (status) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_disable_bottom)?.visibility = if (status) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_count_down)?.visibility = if (status) View.GONE else View.VISIBLE
    }

    private fun setupAnimation() {
        findViewById<LottieAnimationView>(R.id.lav_piggy_bank)?.setAnimation("lottie/piggyBankDialog.json")
        // A repeatCount of 1 plays the Lottie animation once and then repeats it once more.
        findViewById<LottieAnimationView>(R.id.lav_piggy_bank)?.repeatCount = 1
        findViewById<LottieAnimationView>(R.id.lav_piggy_bank)?.playAnimation()
    }

    private fun createCountDownTimer() {
        // The countdown length comes from getPiggyBankCountDownTime and ticks once per second.
        val countDownTime = LuckySdkDateTimeUtils.getPiggyBankCountDownTime()
        mCountDownTimer = object : CountDownTimer(countDownTime, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                if (!activity.isDestroyed && !activity.isFinishing) {
                    // Each tick shows the remaining milliseconds formatted as hours, minutes and
                    // seconds after a fixed label.
                    findViewById<TextView>(R.id.tv_count_down)?.text = "领取倒计时 ${LuckySdkDateTimeUtils.formatMillisecondHhMmSs(millisUntilFinished)}"
                }
            }

            override fun onFinish() {
                // status is set before the activity check, so a later confirm tap forwards to
                // openListener even if the views were not updated.
                status = true
                if (!activity.isDestroyed && !activity.isFinishing) {
                    findViewById<ConstraintLayout>(R.id.cl_piggy_bank_confirm)?.isEnabled = true
                    findViewById<TextView>(R.id.tv_confirm)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_disable_top)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_disable_bottom)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_count_down)?.visibility = View.GONE
                }
            }
        }
        mCountDownTimer?.start()
    }

    fun showDialog() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (!isShowing) {
                show()
            }
        }
    }

    fun closeDialog() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cl_top_withdraw -> {
                // The withdraw page opens without closing this dialog.
                LuckySdk.showWithdraw()
                LuckySdkSensorDataUtils.sensorGoldenPig("进入提现页", 4)
            }

            R.id.cl_piggy_bank_confirm -> {
                // This uses the constructor's status until requestPiggyBankInfo's reply or the end
                // of the countdown replaces it.
                if (status) {
                    // The click goes to openListener with the tapped view, and the dialog stays
                    // open.
                    openListener?.onClick(v)
                    LuckySdkSensorDataUtils.sensorGoldenPig("领取储钱罐红包", 5)
                } else {
                    closeDialog()
                    LuckySdkSensorDataUtils.sensorGoldenPig("点击存钱罐明日可领按钮", 6)
                }
            }

            R.id.iv_close -> {
                closeDialog()
                LuckySdkSensorDataUtils.sensorGoldenPig("点击存钱罐关闭按钮", 7)
            }
        }
        // Every click is reported to auto-tracking, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
