/*
 * Renders the chat list rows and picks text, red packet preview, avatar and badge by each item's
 * type: default group chat, local group chat or system notice. The unread counts live in the
 * adapter, not in the items. The update methods cap them at 99 and refresh one fixed row each,
 * positions 0, 1 and 2. The three item types must therefore sit in that order for a badge change
 * to show. Default and local chats show a numeric badge, while the system notice shows only a red
 * dot.
 */
package xm.lucky.luckysdk.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem

class LuckySdkChatAdapter(data: ArrayList<LuckySdkChatItem>) :
    BaseQuickAdapter<LuckySdkChatItem, BaseViewHolder>(R.layout.lucky_sdk_item_chat, data) {

    /**
     * These badge values are read in convert and capped at 99 by their update methods; a negative
     * value passes through unchanged.
     */
    private var mDefaultChatUnreadCount = 0
    private var mLocalChatUnreadCount = 0
    private var mSysMessageUnreadCount = 0

    override fun convert(holder: BaseViewHolder, item: LuckySdkChatItem) {
        when (item.type) {
            LuckySdkChatItem.TYPE_DEFAULT_CHAT -> {
                //默认群聊
                if (item.isRedPackageMessage()) {
                    holder.setText(R.id.tv_chat_red_package_content_nickname, item.nickname)
                    holder.setVisible(R.id.cl_chat_red_package_content, true)
                    holder.setVisible(R.id.tv_chat_content, false)
                } else {
                    val content = item.content ?: ""
                    // Content that is an asset path under chat/expression/ ending in .jpg is a
                    // sticker, so the row shows the nickname plus a placeholder instead of the
                    // path.
                    if (content.startsWith("chat/expression/") && content.endsWith(".jpg")) {
                        holder.setText(R.id.tv_chat_content, item.nickname + ":[表情]")
                    } else {
                        var text = ""
                        if (!TextUtils.isEmpty(content)) {
                            // The nickname prefix is dropped when the nickname is empty: nickname
                            // "A" with content "hi" gives "A:hi", an empty nickname gives "hi",
                            // and empty content gives an empty line.
                            text = if (TextUtils.isEmpty(item.nickname)) content else "${item.nickname}:${content}"
                        }
                        holder.setText(R.id.tv_chat_content, text)
                    }
                    holder.setVisible(R.id.cl_chat_red_package_content, false)
                    holder.setVisible(R.id.tv_chat_content, true)
                }
                holder.setText(R.id.tv_chat_name, item.groupName)
                // The tip shows for red packet messages and also for any item whose msgType is 0.
                holder.setVisible(
                    R.id.tv_chat_red_package_tips,
                    item.isRedPackageMessage() || item.msgType == 0L
                )
                holder.setText(R.id.tv_chat_unread_num, mDefaultChatUnreadCount.toString())
                // The badge is hidden at zero; a count of 120 was stored as 99 and shows as "99".
                holder.setVisible(R.id.tv_chat_unread_num, mDefaultChatUnreadCount > 0)
                holder.setVisible(R.id.iv_chat_sys_red_dot, false)
                holder.setImageResource(R.id.iv_chat_head, R.mipmap.lucky_sdk_ic_chat_head1)
            }
            LuckySdkChatItem.TYPE_LOCAL_CHAT -> {
                //本地群聊
                if (item.isRedPackageMessage()) {
                    holder.setText(R.id.tv_chat_red_package_content_nickname, item.nickname)
                    holder.setVisible(R.id.cl_chat_red_package_content, true)
                    holder.setVisible(R.id.tv_chat_content, false)
                } else {
                    val content = item.content ?: ""
                    // Local chats mark an emoji with an <img src='...'/> wrapper rather than an
                    // asset path, but it gets the same placeholder.
                    if (content.startsWith("<img src='") && content.endsWith("'/>")) {
                        holder.setText(R.id.tv_chat_content, item.nickname + ":[表情]")
                    } else {
                        var text = ""
                        if (!TextUtils.isEmpty(content)) {
                            // Unlike the default chat, the nickname is always prefixed, even when
                            // it is empty, e.g. ":hi".
                            text = item.nickname+":" + content
                        }
                        holder.setText(R.id.tv_chat_content, text)
                    }
                    holder.setVisible(R.id.cl_chat_red_package_content, false)
                    holder.setVisible(R.id.tv_chat_content, true)
                }
                holder.setText(R.id.tv_chat_name, item.groupName)
                holder.setVisible(R.id.tv_chat_red_package_tips, false)
                holder.setText(R.id.tv_chat_unread_num, mLocalChatUnreadCount.toString())
                holder.setVisible(R.id.tv_chat_unread_num, mLocalChatUnreadCount > 0)
                holder.setVisible(R.id.iv_chat_sys_red_dot, false)
                holder.setImageResource(R.id.iv_chat_head, R.mipmap.lucky_sdk_ic_chat_head2)
            }
            LuckySdkChatItem.TYPE_SYS_MESSAGE -> {
                //系统通知
                holder.setText(R.id.tv_chat_name, item.groupName)
                // System notices show the raw content with no nickname and never show the red
                // packet block.
                holder.setText(R.id.tv_chat_content, item.content)
                holder.setVisible(R.id.tv_chat_red_package_tips, false)
                holder.setVisible(R.id.cl_chat_red_package_content, false)
                holder.setVisible(R.id.tv_chat_content, true)
                holder.setVisible(R.id.tv_chat_unread_num, false)
                // Only a dot is shown, not a number, so the stored count matters only as zero or
                // above zero.
                holder.setVisible(R.id.iv_chat_sys_red_dot, mSysMessageUnreadCount > 0)
                holder.setImageResource(R.id.iv_chat_head, R.mipmap.lucky_sdk_ic_system_msg)
            }
        }
    }

    fun updateDefaultChatUnreadCount(unreadCount: Int) {
        // Caps the badge so it stays within two digits, e.g. 150 becomes 99 and 5 stays 5.
        mDefaultChatUnreadCount = if (unreadCount > 99) {
            99
        } else {
            unreadCount
        }
        // Refreshes row 0 only, which must hold the default chat for the new badge to appear.
        notifyItemChanged(0)
    }

    /**
     * Returns the capped value, so callers see at most 99 even if a larger count was passed in.
     */
    fun getLocalChatUnreadCount() = mLocalChatUnreadCount

    fun updateLocalChatUnreadCount(unreadCount: Int) {
        mLocalChatUnreadCount = if (unreadCount > 99) {
            99
        } else {
            unreadCount
        }
        // Refreshes row 1, the local chat's position.
        notifyItemChanged(1)
    }

    fun updateSysMessageUnreadCount(unreadCount: Int) {
        mSysMessageUnreadCount = if (unreadCount > 99) {
            99
        } else {
            unreadCount
        }
        // Refreshes row 2, the system notice's position.
        notifyItemChanged(2)
    }
}
