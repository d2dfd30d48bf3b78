/*
 * Builds LitePal-persisted chat rows for three conversations: the scripted family group, the city
 * group and system messages. The companion supplies seed rows and converters from
 * LuckySdkDefaultChatItem and the two server beans. type records the conversation, and msgType is
 * read against that conversation's own code set. getItemType and isRedPackageMessage combine the
 * two with isSendMsg so a multi-type list adapter can choose a layout. Every converter stamps
 * createTime with the local clock.
 */
package xm.lucky.luckysdk.bean.litepal

import android.text.TextUtils

import com.chad.library.adapter.base.entity.MultiItemEntity

import org.json.JSONException
import org.json.JSONObject
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.LuckySdkChatListResponse
import xm.lucky.luckysdk.bean.LuckySdkDefaultChatItem
import xm.lucky.luckysdk.bean.LuckySdkSysMessageResponse

class LuckySdkChatItem : LitePalSupport(), MultiItemEntity {


    companion object {

        //默认私聊
        const val DEFAULT_CHAT_TYPE_SEND_TEXT = 0
        const val DEFAULT_CHAT_TYPE_RECEIVED_TEXT = 1
        const val DEFAULT_CHAT_TYPE_TASK = 2
        const val DEFAULT_CHAT_TYPE_LUCKY_MONEY = 3

        /**
         * LOCAL_ codes are numbered separately from the DEFAULT_ codes above, so the same msgType
         * number means different things depending on type.
         */
        const val LOCAL_CHAT_TYPE_RECEIVED_TEXT = 0
        const val LOCAL_CHAT_TYPE_LUCKY_MONEY = 1
        const val LOCAL_CHAT_TYPE_SEND_TEXT = 2

        //系统消息类型
        const val SYS_MSG_TYPE_NEW_HAND = 0
        const val SYS_MSG_TYPE_RED_PACKAGE = 1
        const val SYS_MSG_TYPE_WITHDRAW_AUDITING = 2
        const val SYS_MSG_TYPE_WITHDRAW_SUCCESS = 3
        const val SYS_MSG_TYPE_OTHERS = 4

        //表情
        const val EXPRESSION_START = "chat/expression/"
        /**
         * These are the prefix and suffix LuckySdkDefaultChatItem.getMsgContent wraps around
         * expression names.
         */
        const val EXPRESSION_END = ".jpg"

        //头像
        const val NPC_HEAD_START = "chat/npc/"
        const val NPC_HEAD_END = ".jpg"

        //会话类型
        const val TYPE_DEFAULT_CHAT = 0L
        const val TYPE_LOCAL_CHAT = 1L
        const val TYPE_SYS_MESSAGE = 2L

        const val VIDEO_TIME_LIMIT_TIMES = 7

        //字体相关
        const val LOCAL_CHAT_FONT_MSG_END = "</font>"

        //Emoji表情相关
        const val EMOJI_MSG_START = "<img src='"
        const val EMOJI_MSG_END = "'/>"

        //发言间隔限制
        const val SEND_MSG_LIMIT_TIME = 30

        /**
         * Seed rows leave id at 0 and give only the group name, a placeholder content and the
         * current time.
         */
        fun getFirstDefaultChat(): LuckySdkChatItem {
            val chatItem = LuckySdkChatItem()
            chatItem.let {
                it.type = TYPE_DEFAULT_CHAT
                it.nickname = ""
                it.avatarUrl = ""
                it.groupName = "我的家族群"
                it.content = "群内最新消息"
                it.msgType = SYS_MSG_TYPE_NEW_HAND.toLong()
                it.createTime = System.currentTimeMillis()
            }
            return chatItem
        }

        fun getFirstLocalChat(): LuckySdkChatItem {
            val chatItem = LuckySdkChatItem()
            chatItem.let {
                it.type = TYPE_LOCAL_CHAT
                it.groupName = "同城群"
                it.msgType = SYS_MSG_TYPE_NEW_HAND.toLong()
                it.createTime = System.currentTimeMillis()
            }
            return chatItem
        }

        fun getFirstSysMessage(): LuckySdkChatItem {
            val chatItem = LuckySdkChatItem()
            chatItem.let {
                it.type = TYPE_SYS_MESSAGE
                it.groupName = "系统消息"
                // Content is set only when LuckySdk.application is non-null; otherwise it stays
                // null.
                LuckySdk.application?.let { application -> it.content = "欢迎来到${application.getString(R.string.app_name)}！" }
                it.msgType = SYS_MSG_TYPE_NEW_HAND.toLong()
                it.createTime = System.currentTimeMillis()
            }
            return chatItem
        }

        fun exchangeDefaultChat(
            avatarUrl: String?,
            nickname: String?,
            defaultChatItem: LuckySdkDefaultChatItem
        ): LuckySdkChatItem {
            val chatItem = LuckySdkChatItem()
            chatItem.let {
                it.type = TYPE_DEFAULT_CHAT
                it.groupName = "我的家族群"
                // id and messageType are parsed with toLong, so a non-numeric string throws
                // NumberFormatException.
                it.id = defaultChatItem.id.toLong()
                it.nickname = defaultChatItem.getNickName(nickname.orEmpty())
                // An NPC userType gets its bundled asset path. Any other userType gets the
                // caller's avatarUrl, which must be non-null.
                it.avatarUrl = defaultChatItem.getAvatarUrl(avatarUrl!!)
                it.content = defaultChatItem.getMsgContent(nickname.orEmpty())
                it.msgType = defaultChatItem.messageType.toLong()
                it.createTime = System.currentTimeMillis()
                // For userType "1", or any non-NPC value, getNickName returns the caller's
                // nickname, so this is true. If nickname is null, "" is compared with null and the
                // result is false.
                it.isSendMsg = nickname == defaultChatItem.getNickName(nickname.orEmpty())
            }
            return chatItem
        }

        fun exchangeLocalChat(
            city: String?,
            avatarUrl: String?,
            nickname: String?, chatListBean: LuckySdkChatListResponse.DataBean.ChatListBean
        ): LuckySdkChatItem {
            val chatItem = LuckySdkChatItem()
            // Only content that starts with "{" and ends with "}" is parsed as a JSON custom
            // message. Empty content and everything else is plain text.
            if (TextUtils.isEmpty(chatListBean.content) || !(chatListBean.content.startsWith("{") && chatListBean.content.endsWith(
                    "}"
                ))
            ) {
                //普通文本消息
                chatItem.let {
                    it.type = TYPE_LOCAL_CHAT
                    it.groupName = "${city}同城群"
                    it.id = chatListBean.id.toLong()
                    it.nickname = chatListBean.nickname
                    it.avatarUrl = chatListBean.avatarUrl
                    //处理字体
                    var content = if (chatListBean.content.contains("</color>")) {
                        // Only red and #000000 colour tags are rewritten. For example,
                        // "<color=red>hi</color>" becomes "<br><font color=\"#ff0000\">hi</font>".
                        // Other opening colour tags are kept as they are.
                        chatListBean.content.replace(
                            "<color=red>",
                            "<br><font color=\"#ff0000\">"
                        )
                            .replace(
                                "<color=#000000>",
                                "<br><font color=\"#000000\">"
                            ).replace("</color>", LOCAL_CHAT_FONT_MSG_END)
                    } else {
                        chatListBean.content
                    }
                    // Strips leading and trailing characters up to the space character; the
                    // inserted <br> is not removed.
                    it.content = content.trim { c -> c <= ' ' }
                    it.msgType = chatListBean.type
                    it.createTime = System.currentTimeMillis()
                    // Marked as sent only when both the avatar and the nickname match the
                    // caller's.
                    it.isSendMsg = avatarUrl == chatListBean.avatarUrl && nickname == chatListBean.nickname
                }
            } else {
                //自定义消息类型
                chatItem.let {
                    it.type = TYPE_LOCAL_CHAT
                    it.groupName = "${city}同城群"
                    it.id = chatListBean.id.toLong()
                    it.nickname = chatListBean.nickname
                    it.avatarUrl = chatListBean.avatarUrl
                    // getString throws if a key is missing. Because title is assigned first, a
                    // missing "content" leaves title set and content null. The exception is only
                    // printed, and the item is still returned.
                    try {
                        JSONObject(chatListBean.content).apply {
                            it.title = getString("title")
                            it.content = getString("content")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    it.msgType = chatListBean.type
                    it.createTime = System.currentTimeMillis()
                    it.isSendMsg = avatarUrl == chatListBean.avatarUrl && nickname == chatListBean.nickname
                }
            }
            return chatItem
        }


        fun exchangeSysMessage(
            sysMessageListBean: LuckySdkSysMessageResponse.DataBean.SysMessageListBean
        ): LuckySdkChatItem {
            val chatItem = LuckySdkChatItem()
            chatItem.let {
                it.type = TYPE_SYS_MESSAGE
                it.groupName = "系统消息"
                it.id = sysMessageListBean.id.toLong()
                it.title = sysMessageListBean.title
                it.content = sysMessageListBean.content
                it.msgType = sysMessageListBean.type
                it.createTime = System.currentTimeMillis()
            }
            return chatItem
        }
    }

    /**
     * unique = true makes id a unique column in the LitePal table.
     */
    @Column(defaultValue = "unknown", unique = true)
    var id: Long = 0L
    var type: Long = 0L
    var nickname: String? = null
    var avatarUrl: String? = null
    var groupName: String? = null
    var title: String? = null
    var content: String? = null

    //红包是否打开
    var isLuckyMoneyOpened: Boolean = false

    //是否已读
    var isRead: Boolean = false

    //是否自己发送的消息
    var isSendMsg = false

    //消息类型
    var msgType: Long = 0L

    //消息创建时间
    var createTime: Long = 0

    //红包消息
    fun isRedPackageMessage(): Boolean {
        // For example, a family-group row with msgType 3 and a city-group row with msgType 1 are
        // red packets. System-message rows never are.
        return if (type == TYPE_DEFAULT_CHAT) {
            msgType == DEFAULT_CHAT_TYPE_LUCKY_MONEY.toLong()
        } else {
            type == TYPE_LOCAL_CHAT && msgType == LOCAL_CHAT_TYPE_LUCKY_MONEY.toLong()
        }
    }


    override fun getItemType(): Int {
        // Sent messages get the fixed send layout code of their conversation. Everything else,
        // including system messages, returns msgType as the view type.
        return if (type == TYPE_LOCAL_CHAT && isSendMsg) {
            LOCAL_CHAT_TYPE_SEND_TEXT
        } else if (type == TYPE_DEFAULT_CHAT && isSendMsg) {
            DEFAULT_CHAT_TYPE_SEND_TEXT
        } else {
            (msgType).toInt()
        }
    }
}
