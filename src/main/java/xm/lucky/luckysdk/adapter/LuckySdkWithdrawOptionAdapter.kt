/*
 * Shows withdrawal amount options and keeps one selected position in mSelectedIndex, which is
 * given at construction and changed by setSelectedItem. setSelectedItem rebinds every row. convert
 * styles each option in priority order: selected first, then exhausted (no remaining times), then
 * normal. The tips line is visible only for amounts below 30.
 */
package xm.lucky.luckysdk.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.LuckySdkWithdrawResponse

class LuckySdkWithdrawOptionAdapter(
    data: MutableList<LuckySdkWithdrawResponse.DataBean.ListBean>?,
    private var mSelectedIndex: Int
) :
    BaseQuickAdapter<LuckySdkWithdrawResponse.DataBean.ListBean, BaseViewHolder>(
        R.layout.lucky_sdk_item_withdraw_option,
        data
    ) {
    override fun convert(
        holder: BaseViewHolder,
        item: LuckySdkWithdrawResponse.DataBean.ListBean
    ) {
        val tvMoney = holder.getView<TextView>(R.id.tv_withdraw_option_money)
        val tvTips = holder.getView<TextView>(R.id.tv_withdraw_option_tips)
        // refreshMode 1 picks the daily wording for the remaining count; any other value uses the
        // plain wording.
        val tips =
            "${if (item.refreshMode == 1) "今日剩余" else "剩余"}${item.remainingTimes}次"
        tvMoney.text = item.amount + "元"
        tvTips.text = tips
        // Selection is checked first, so a selected option with zero remaining times still gets
        // the selected style.
        if (mSelectedIndex == holder.adapterPosition) {
            tvMoney.alpha = 1.0f
            tvTips.alpha = 1.0f
            tvMoney?.setTextColor(Color.parseColor("#129335"))
            tvMoney?.setBackgroundResource(R.mipmap.lucky_sdk_bg_withdraw_option_sel)
        } else if (item.remainingTimes <= 0) {
            tvMoney.alpha = 0.3f
            tvTips.alpha = 0.3f
            tvMoney?.setTextColor(Color.parseColor("#333333"))
            tvMoney?.setBackgroundResource(R.drawable.lucky_sdk_bg_withdraw_option_dis)
        } else {
            tvMoney.alpha = 1.0f
            tvTips.alpha = 1.0f
            tvMoney?.setTextColor(Color.parseColor("#333333"))
            tvMoney?.setBackgroundResource(R.drawable.lucky_sdk_bg_withdraw_option_nor)
        }
        // 提现金额小于30时才显示剩余次数
        tvTips?.visibility = if (item.amount.toDouble() < 30) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

    }

    fun setSelectedItem(index: Int) {
        mSelectedIndex = index
        notifyDataSetChanged()
    }

    fun getCurrentSelectedItem(): LuckySdkWithdrawResponse.DataBean.ListBean? {
        val count = itemCount
        // Returns null for a negative index such as -1 or for one at or beyond itemCount, so
        // callers get either a real item or null.
        if (mSelectedIndex < 0 || count <= mSelectedIndex) {
            return null
        }
        return getItem(mSelectedIndex)
    }
}
