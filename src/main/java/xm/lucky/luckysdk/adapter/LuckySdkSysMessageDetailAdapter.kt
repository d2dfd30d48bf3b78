/*
 * Binds system-message rows of five registered types onto four layouts; the red-package,
 * withdraw-auditing and others types share one common layout. convert picks the fields to fill by
 * item.itemType. The newbie row builds a welcome title from the app_name resource and exposes a
 * popularity click. The common rows show formatted time, title and content. The withdraw-success
 * row pulls the amount out of the content text and exposes a detail click. Both clicks reach the
 * host through BaseQuickAdapter's child-click listener.
 */
package xm.lucky.luckysdk.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem
import xm.lucky.luckysdk.utils.LuckySdkDateTimeUtils

class LuckySdkSysMessageDetailAdapter(data: MutableList<LuckySdkChatItem>) :
    BaseMultiItemQuickAdapter<LuckySdkChatItem, BaseViewHolder>(data) {
    init {
        addItemType(
            LuckySdkChatItem.SYS_MSG_TYPE_NEW_HAND,
            R.layout.lucky_sdk_item_sys_msg_new_hand
        )
        // Three types map to the same common layout, which is what lets convert handle them in one
        // shared branch.
        addItemType(
            LuckySdkChatItem.SYS_MSG_TYPE_RED_PACKAGE,
            R.layout.lucky_sdk_item_sys_msg_common
        )
        addItemType(
            LuckySdkChatItem.SYS_MSG_TYPE_WITHDRAW_AUDITING,
            R.layout.lucky_sdk_item_sys_msg_common
        )
        addItemType(
            LuckySdkChatItem.SYS_MSG_TYPE_WITHDRAW_SUCCESS,
            R.layout.lucky_sdk_item_sys_msg_withdraw
        )
        addItemType(
            LuckySdkChatItem.SYS_MSG_TYPE_OTHERS,
            R.layout.lucky_sdk_item_sys_msg_common
        )
    }

    override fun convert(helper: BaseViewHolder, item: LuckySdkChatItem) {
        val srcStr = item.content ?: ""
        when (item.itemType) {
            // newbie guide
            LuckySdkChatItem.SYS_MSG_TYPE_NEW_HAND -> {
                // The title takes the app name from the app_name string resource, while the
                // withdraw remark below uses LuckySdk.appName.
                helper.setText(
                    R.id.tv_title,
                    "欢迎来到" + helper.itemView.context.getString(R.string.app_name) + "！"
                )
                helper.addOnClickListener(R.id.tv_popularity)
            }
            // Types 1, 2 and 4 bind the same fields.
            LuckySdkChatItem.SYS_MSG_TYPE_RED_PACKAGE, LuckySdkChatItem.SYS_MSG_TYPE_WITHDRAW_AUDITING, LuckySdkChatItem.SYS_MSG_TYPE_OTHERS -> {
                helper.setText(
                    R.id.tv_create_time,
                    LuckySdkDateTimeUtils.formatTime(
                        item.createTime,
                        LuckySdkDateTimeUtils.FormatTimeType.yyyyMMddHHmmss_en
                    )
                )
                helper.setText(R.id.tv_title, item.title)
                helper.setText(R.id.tv_content, srcStr)
            }
            // withdrawal succeeded
            LuckySdkChatItem.SYS_MSG_TYPE_WITHDRAW_SUCCESS -> {
                helper.setText(
                    R.id.tv_create_time,
                    LuckySdkDateTimeUtils.formatTime(
                        item.createTime,
                        LuckySdkDateTimeUtils.FormatTimeType.yyyyMMddHHmmss_en
                    )
                )
                // The regex drops every character except digits and dots, so content "Got 0.3!"
                // yields 0.3 before the suffix is appended; content with no digits or dots shows
                // only the suffix.
                helper.setText(
                    R.id.tv_withdraw_money,
                    srcStr.replace(Regex("[^\\d.]"), "") + "元"
                )
                helper.setText(R.id.tv_withdraw_remark, LuckySdk.appName + "红包提现")
                helper.addOnClickListener(R.id.tv_withdraw_detail)
            }
        }
    }
}
