/*
 * Each tick writes the remaining time to the countdown text, truncated to whole seconds, so 59999
 * ms shows 00:00:59. On finish, the countdown text is hidden and the confirm image shown. Safe
 * calls skip views that are not set.
 */
package xm.lucky.luckysdk.fragment

import android.os.CountDownTimer
import android.view.View

import xm.lucky.luckysdk.utils.LuckySdkDateTimeUtils

/**
 * 储钱罐悬浮窗的领取倒计时：每次跳动刷新倒计时文字，结束后换成可领取
 */
class PiggyBankCountDownTimer(
    private val fragment: LuckySdkChatFragment,
    countDownTime: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        fragment.tvPiggyBankCoverCountDown?.text = LuckySdkDateTimeUtils.formatMillisecondHhMmSs(millisUntilFinished)
    }

    override fun onFinish() {
        fragment.tvPiggyBankCoverCountDown?.visibility = View.GONE
        fragment.ivPiggyBankCoverConfirm?.visibility = View.VISIBLE
    }
}
