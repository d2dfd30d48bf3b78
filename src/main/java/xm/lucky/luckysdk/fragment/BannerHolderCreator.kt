/*
 * Supplies the banner's page layout through getLayoutId and wraps each view built from that layout
 * in a LuckySdkBannerHolderView, which binds one page.
 */
package xm.lucky.luckysdk.fragment

import android.view.View

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.widget.LuckySdkBannerHolderView

/**
 * cb_chat_banner 的页面：每页一张本地图片
 */
class BannerHolderCreator : CBViewHolderCreator {

    override fun createHolder(itemView: View): Holder<*> {
        return LuckySdkBannerHolderView(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.lucky_sdk_item_banner
    }
}
