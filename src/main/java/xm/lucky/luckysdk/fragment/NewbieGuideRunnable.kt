/*
 * When run, finds row 1 of the chat list. If both the activity and that row exist, it shows a
 * guide over the row with an animated finger, which cannot be dismissed by back or by an outside
 * tap; otherwise it resets mIsNewbieGuideShown and returns. Clicking the highlighted target saves
 * the dismissal, clears the flag, removes the guide and forwards the click to the row.
 */
package xm.lucky.luckysdk.fragment

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.app.hubert.guide.model.GuideOptions
import com.app.hubert.guide.model.GuidePage
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import kotlinx.android.synthetic.main.lucky_sdk_fragment_chat.*

import unnamed.NewbieGuide

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils
import xm.lucky.luckysdk.widget.LuckySdkViewGetter

/**
 * 消息列表的新手引导：高亮同城群那一行（第 1 行），点击后进入同城群，之后不再显示
 */
class NewbieGuideRunnable(private val fragment: LuckySdkChatFragment) : Runnable {

    override fun run() {
        val activity = fragment.activity
        // rv_chat_list is null once the fragment's view is gone, and the safe call then yields
        // null.
        val localChatView = fragment.rv_chat_list?.let { LuckySdkViewGetter.getFromRecyclerView(it, 1) }
        if (activity == null || localChatView == null) {
            // 页面已关闭或列表还没有这一行：放开轮询，下一批消息到来时再试
            fragment.mIsNewbieGuideShown = false
            return
        }
        val options = GuideOptions.Builder().setOnClickListener {
            LuckySdkMMKVUtils.get().putBoolean("showChatNewbieGuide", false)
            fragment.mIsNewbieGuideShown = false
            fragment.mNewbieGuideController?.remove()
            // 交给列表的点击，进入同城群
            localChatView.performClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }.build()
        val guidePage = GuidePage.newInstance()
            .setLayoutRes(R.layout.lucky_sdk_layout_newbie_guide_finger)
            .setTargetView(localChatView, options)
            .setCancelable(false)
            .setOnLayoutInflatedListener { view, _ ->
                val ivFinger = view.findViewById<ImageView>(R.id.iv_newbie_guide_animation) ?: return@setOnLayoutInflatedListener
                // 手指放在这一行的右侧，垂直居中
                val location = IntArray(2)
                localChatView.getLocationInWindow(location)
                val params = ivFinger.layoutParams as ConstraintLayout.LayoutParams
                // For example, a row at window y 400 that is 120 px tall gives a top margin of
                // 460, its vertical middle.
                params.topMargin = location[1] + localChatView.height / 2
                // Clearing the left constraint and binding the right side to the parent pins the
                // finger to the right edge instead of centring it between two anchors.
                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                ivFinger.layoutParams = params
                val anim = ivFinger.drawable as AnimationDrawable
                if (!anim.isRunning) {
                    anim.start()
                }
            }
        // The controller is kept on the fragment so the click handler can remove it;
        // setAlwaysShow(true) asks the library to show the guide whenever requested, leaving
        // repeat control to the stored flag.
        fragment.mNewbieGuideController = NewbieGuide.with(activity)
            .setLabel("chatNewbieGuide")
            .setAlwaysShow(true)
            .addGuidePage(guidePage)
            .show()
    }
}
