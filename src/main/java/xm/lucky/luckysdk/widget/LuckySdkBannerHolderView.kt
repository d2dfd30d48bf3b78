/*
 * Binds each banner item to an image view by treating the item as a drawable resource id.
 */
package xm.lucky.luckysdk.widget

import android.view.View
import android.widget.ImageView

import com.bigkoo.convenientbanner.holder.Holder

import xm.lucky.luckysdk.R

class LuckySdkBannerHolderView(itemView: View) : Holder<Any?>(itemView) {

    private var imageView: ImageView? = null

    override fun updateUI(data: Any?) {
        // The item must be a Number; null or any other type throws here, and a Long is narrowed by
        // toInt.
        updateUI((data as Number).toInt())
    }

    override fun initView(itemView: View) {
        imageView = itemView.findViewById(R.id.iv_item_ad_banner)
    }

    fun updateUI(data: Int) {
        imageView?.setImageResource(data)
    }
}
