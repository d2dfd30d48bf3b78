/*
 * Binds one fixed layout per lucky-money recipient: creation time, nickname, coin amount and a
 * rounded avatar loaded through LuckySdkGlideUtils. It holds no state, so each row depends only on
 * its UserBean.
 */
package xm.lucky.luckysdk.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.LuckySdkLuckyMoneyDetailResponse
import xm.lucky.luckysdk.glide.LuckySdkGlideUtils
import xm.lucky.luckysdk.utils.LuckySdkDisplayUtils

class LuckySdkLuckyMoneyDetailAdapter(data: ArrayList<LuckySdkLuckyMoneyDetailResponse.DataBean.UserBean>) :
    BaseQuickAdapter<LuckySdkLuckyMoneyDetailResponse.DataBean.UserBean, BaseViewHolder>(
        R.layout.lucky_sdk_item_lucky_money_detail, data
    ) {
    override fun convert(helper: BaseViewHolder, item: LuckySdkLuckyMoneyDetailResponse.DataBean.UserBean) {
        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        helper.setText(R.id.tv_create_time, item.ctime)
        helper.setText(R.id.tv_nickname, item.nickname)
        // toString keeps the CharSequence overload of setText in use; BaseViewHolder also has an
        // overload whose Int argument is a string resource id.
        helper.setText(R.id.tv_lucky_money, item.coin.toString())
        LuckySdkGlideUtils.loadRoundCircleImage(helper.itemView.context, item.avatarUrl, ivHead, LuckySdkDisplayUtils.dp2px(4f), 0, 0)
    }
}
