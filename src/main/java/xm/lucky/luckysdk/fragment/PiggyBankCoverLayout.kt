/*
 * invoke receives the inflated floating view and hands its four child views to the fragment before
 * calling setupPiggyBankCoverAnimation. PiggyBankCountDownTimer later reads two of those views.
 */
package xm.lucky.luckysdk.fragment

import android.view.View

import com.lzf.easyfloat.interfaces.OnInvokeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import xm.lucky.luckysdk.R

/**
 * 储钱罐悬浮窗的布局：把悬浮窗里的控件交给 fragment，开启动效，点击后打开储钱罐弹窗
 */
class PiggyBankCoverLayout(private val fragment: LuckySdkChatFragment, private val point: Int) : OnInvokeView {

    override fun invoke(view: View) {
        fragment.mPiggyBankCoverView = view.findViewById(R.id.lav_piggy_bank_cover)
        fragment.ivPiggyBankCoverFinger = view.findViewById(R.id.iv_piggy_bank_cover_finger)
        fragment.tvPiggyBankCoverCountDown = view.findViewById(R.id.tv_piggy_bank_cover_count_down)
        fragment.ivPiggyBankCoverConfirm = view.findViewById(R.id.iv_piggy_bank_cover_confirm)
        // Set before the animation setup and the click handler, so the fragment sees the cover as
        // shown from this point on.
        fragment.mIsPiggyBankCoverShown = true
        fragment.setupPiggyBankCoverAnimation()
        // point is fixed when this object is built, so the dialog gets that value even if the
        // balance changes later.
        view.setOnClickListener {
            fragment.showPiggyBankDialog(point)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
