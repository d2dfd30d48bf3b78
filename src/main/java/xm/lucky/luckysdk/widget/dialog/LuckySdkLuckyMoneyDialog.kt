/*
 * Shows a full-screen lucky money dialog that cannot be cancelled, with a nickname, an avatar and
 * an open button. The persisted flag "showLuckyMoneyNewbieGuide" (default true) decides the first
 * state: either an animated guide plays, or the close button appears after two seconds. Tapping
 * open or the guide hides the guide and shows an animated loading overlay. It then passes the
 * click to openListener, clears the flag and logs analytics. showDialog and closeDialog only show
 * or dismiss while the host activity is neither finishing nor destroyed.
 */
package xm.lucky.luckysdk.widget.dialog

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.glide.LuckySdkGlideUtils
import xm.lucky.luckysdk.utils.LuckySdkDisplayUtils
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils

class LuckySdkLuckyMoneyDialog(
    private val activity: Activity,
    private val from: String,
    private val avatarUrl: String,
    private val nickname: String,
    private val openListener: View.OnClickListener?
) : AppCompatDialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The back key and outside taps cannot dismiss the dialog, so only iv_close (once visible)
        // or a closeDialog call can close it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(LayoutInflater.from(activity).inflate(R.layout.lucky_sdk_dialog_lucky_money, null))

        findViewById<TextView>(R.id.tv_nickname)?.text = nickname
        // The avatar is loaded with corners of 4 dp, converted to pixels for the current screen.
        findViewById<ImageView>(R.id.iv_head)?.let { LuckySdkGlideUtils.loadRoundCircleImage(activity, avatarUrl, it, LuckySdkDisplayUtils.dp2px(4f), 0, 0) }

        // The default of true means the guide shows until an open tap in onClick stores false.
        val showGuide = LuckySdkMMKVUtils.get().getBoolean("showLuckyMoneyNewbieGuide", true)
        findViewById<ImageView>(R.id.iv_newbie_guide_animation)?.visibility = if (showGuide) View.VISIBLE else View.GONE
        if (showGuide && findViewById<ImageView>(R.id.iv_newbie_guide_animation) != null) {
            // This expects the guide image's drawable from the layout to be an AnimationDrawable.
            val animationDrawable = findViewById<ImageView>(R.id.iv_newbie_guide_animation)!!.drawable as AnimationDrawable?
            if (!animationDrawable!!.isRunning) {
                animationDrawable.start()
            }
        } else {
            // Without the newbie guide, the close button only appears after a short delay
            findViewById<ImageView>(R.id.iv_close)?.postDelayed({
                // The delayed callback can run after the host activity is closing, so the view
                // update is skipped then.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    findViewById<ImageView>(R.id.iv_close)?.visibility = View.VISIBLE
                }
            }, 2000L)
        }

        // This runs after setContentView, so the window it resizes already holds the inflated
        // layout.
        setWindowSize()
        findViewById<ImageView>(R.id.iv_open)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_newbie_guide_animation)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)
    }

    private fun setWindowSize() {
        // A transparent background, match-parent size and zero decor padding let the layout fill
        // the whole screen instead of the default dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = params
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
            R.id.iv_open, R.id.iv_newbie_guide_animation -> {
                if (findViewById<View>(R.id.iv_newbie_guide_animation) != null && findViewById<View>(R.id.iv_newbie_guide_animation)!!.visibility == View.VISIBLE) {
                    LuckySdkSensorDataUtils.sensorRookieProcess("打开红包弹窗", 3)
                }
                findViewById<ImageView>(R.id.iv_newbie_guide_animation)?.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_loading)?.visibility = View.VISIBLE

                val animationDrawable = findViewById<ImageView>(R.id.iv_loading)!!.drawable as AnimationDrawable?
                if (!animationDrawable!!.isRunning) {
                    animationDrawable.start()
                }

                // The dialog is not dismissed here; it keeps showing the loading overlay until
                // closeDialog or dismiss is called.
                openListener?.onClick(v)

                LuckySdkMMKVUtils.get().putBoolean("showLuckyMoneyNewbieGuide", false)
                LuckySdkSensorDataUtils.sensorIncentiveVideo("红包开启等待页面展示", from)
            }

            R.id.iv_close -> {
                closeDialog()
                LuckySdkSensorDataUtils.sensorIncentiveVideo("红包弹窗点击关闭", from)
            }
        }
        // Every click is reported to auto-tracking, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
