/*
 * Lists withdrawal records on a page with one layout, so review state is shown through the text
 * and color of tv_state rather than through separate layouts. convert sets the amount and
 * formatted time first. It then sets the state label from item.state, and finally the remark from
 * item.itemType together with the remark itself.
 */
package xm.lucky.luckysdk.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.LuckySdkWithdrawHistoryResponse
import xm.lucky.luckysdk.common.LuckySdkConsts
import xm.lucky.luckysdk.utils.LuckySdkDateTimeUtils

class LuckySdkWithdrawHistoryPageAdapter(data: MutableList<LuckySdkWithdrawHistoryResponse.DataBean.ListBean>?) :
    BaseQuickAdapter<LuckySdkWithdrawHistoryResponse.DataBean.ListBean, BaseViewHolder>(
        R.layout.lucky_sdk_item_withdraw_history,
        data
    ) {
    override fun convert(
        helper: BaseViewHolder,
        item: LuckySdkWithdrawHistoryResponse.DataBean.ListBean
    ) {
        val tvState = helper.getView<TextView>(R.id.tv_state)
        helper.setText(R.id.tv_amount, item.amount + "元")
        helper.setText(
            R.id.tv_create_time,
            LuckySdkDateTimeUtils.formatTime(
                item.createTime,
                LuckySdkDateTimeUtils.FormatTimeType.yyyyMMddHHmmss_en
            )
        )
        // Only states 1, 2 and 3 set a label and color.
        when (item.state) {
            // Each known state sets both text and color; because holders are recycled, a state
            // outside these three keeps whatever label and color the view last showed.
            LuckySdkConsts.WITHDRAW_TYPE_AUDITING -> {
                tvState?.text = "审核中"
                tvState?.setTextColor(Color.parseColor("#FF7709"))

            }
            LuckySdkConsts.WITHDRAW_TYPE_NO_PASS -> {
                tvState?.text = "审核不通过"
                tvState?.setTextColor(Color.parseColor("#DD1C1C"))
            }
            LuckySdkConsts.WITHDRAW_TYPE_PASS -> {
                tvState?.text = "已转账"
                tvState?.setTextColor(Color.parseColor("#40C664"))
            }
        }
        // The remark is set only when itemType is 2 and the remark is non-empty; other rows clear
        // it.
        if (item.itemType == LuckySdkConsts.WITHDRAW_TYPE_NO_PASS && !TextUtils.isEmpty(item.remark)) {
            // The else branch runs on every bind that fails the check, so a recycled holder never
            // keeps an earlier row's remark.
            helper.setText(R.id.tv_no_pass_remark, item.remark)
        } else {
            helper.setText(R.id.tv_no_pass_remark, "")
        }
    }
}
