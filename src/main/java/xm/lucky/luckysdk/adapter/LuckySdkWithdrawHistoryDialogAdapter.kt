/*
 * Shows withdrawal records in a dialog, with a separate layout for each review state chosen by the
 * itemType registered in init. Every row gets its amount with a suffix and its formatted creation
 * time. Only not-passed rows touch the remark view.
 */
package xm.lucky.luckysdk.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.LuckySdkWithdrawHistoryResponse
import xm.lucky.luckysdk.common.LuckySdkConsts
import xm.lucky.luckysdk.utils.LuckySdkDateTimeUtils

class LuckySdkWithdrawHistoryDialogAdapter(data: MutableList<LuckySdkWithdrawHistoryResponse.DataBean.ListBean>?) :
    BaseMultiItemQuickAdapter<LuckySdkWithdrawHistoryResponse.DataBean.ListBean, BaseViewHolder>(data) {
    init {
        addItemType(LuckySdkConsts.WITHDRAW_TYPE_AUDITING, R.layout.lucky_sdk_item_withdraw_auditing)
        addItemType(LuckySdkConsts.WITHDRAW_TYPE_NO_PASS, R.layout.lucky_sdk_item_withdraw_no_pass)
        addItemType(LuckySdkConsts.WITHDRAW_TYPE_PASS, R.layout.lucky_sdk_item_withdraw_pass)
    }

    override fun convert(
        helper: BaseViewHolder,
        item: LuckySdkWithdrawHistoryResponse.DataBean.ListBean
    ) {
        // amount is joined as text, so it appears exactly as received: "0.30" is shown as 0.30元.
        helper.setText(R.id.tv_amount, item.amount + "元")
        helper.setText(
            R.id.tv_create_time,
            LuckySdkDateTimeUtils.formatTime(
                item.createTime,
                LuckySdkDateTimeUtils.FormatTimeType.yyyyMMddHHmmss_en
            )
        )
        // The remark is written only on the not-passed layout and only when it is non-empty.
        // Otherwise it is cleared, as in the layout.
        if (item.itemType == LuckySdkConsts.WITHDRAW_TYPE_NO_PASS && !TextUtils.isEmpty(item.remark)) {
            helper.setText(R.id.tv_no_pass_remark, item.remark)
        } else if (item.itemType == LuckySdkConsts.WITHDRAW_TYPE_NO_PASS) {
            // Clearing matters because a recycled not-passed holder may still show the previous
            // item's remark.
            helper.setText(R.id.tv_no_pass_remark, "")
        }
    }
}
