/*
 * Shows a line of tip text beside an icon, inflating its layout once and keeping references to
 * both views. setContent sets the text and shows the icon only when the text mentions "红包".
 */
package xm.lucky.luckysdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import xm.lucky.luckysdk.R

class LuckySdkAdTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var tvContent: TextView? = null
    private var icon: ImageView? = null

    init {
        init()
    }

    private fun init() {
        val bottomBannerTipsView = LayoutInflater.from(context).inflate(R.layout.lucky_sdk_layout_ad_tips, null)
        tvContent = bottomBannerTipsView?.findViewById(R.id.tv_content)
        icon = bottomBannerTipsView?.findViewById(R.id.iv_redpackage)
        addView(bottomBannerTipsView)
    }

    /**
     * 设置文案
     */
    fun setContent(content: String) {
        tvContent?.text = content
        // This is an exact substring match: "领取红包" shows the icon, while "领取奖励" hides it with
        // GONE, so it takes up no space.
        icon?.visibility = if (content.contains("红包"))
            View.VISIBLE
        else
            View.GONE
    }
}
