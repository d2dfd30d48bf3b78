/*
 * Renders a chat conversation as a multi-type list of received text, red packet, sent text and
 * task items, where task items reuse the sent-message layout. convert first fills the avatar. It
 * decodes bundled images under chat/npc/ straight from assets and passes any other value to the
 * image loader. It then fills the body by item type. Text bodies take one of three forms, an <img
 * src='...'/> emoji wrapper, a chat/expression/ sticker path or plain text, and only the view that
 * matches the form is left visible. Taps on the red packet block are passed to the adapter's child
 * click listener.
 */
package xm.lucky.luckysdk.adapter

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem
import xm.lucky.luckysdk.glide.LuckySdkGlideUtils
import xm.lucky.luckysdk.utils.LuckySdkDisplayUtils

class LuckySdkDefaultChatDetailAdapter(data: MutableList<LuckySdkChatItem>) :
    BaseMultiItemQuickAdapter<LuckySdkChatItem, BaseViewHolder>(data) {
    /**
     * Maps each item type to its layout; the task type shares the sent-message layout, so its rows
     * carry the same view ids.
     */
    init {
        addItemType(
            LuckySdkChatItem.DEFAULT_CHAT_TYPE_RECEIVED_TEXT,
            R.layout.lucky_sdk_item_msg_received
        )
        addItemType(
            LuckySdkChatItem.DEFAULT_CHAT_TYPE_LUCKY_MONEY,
            R.layout.lucky_sdk_item_msg_lucky_money
        )
        addItemType(
            LuckySdkChatItem.DEFAULT_CHAT_TYPE_SEND_TEXT,
            R.layout.lucky_sdk_item_msg_send
        )
        addItemType(
            LuckySdkChatItem.DEFAULT_CHAT_TYPE_TASK,
            R.layout.lucky_sdk_item_msg_send
        )
    }

    override fun convert(holder: BaseViewHolder, item: LuckySdkChatItem) {
        // A null avatar or content becomes an empty string, so the prefix checks below never see
        // null.
        val avatarUrl = item?.avatarUrl ?: ""
        val content = item?.content ?: ""
        holder.itemView.let {
            val assetManager = it.context.assets
            val iv = holder.getView<ImageView>(R.id.iv_head)
            // Bundled avatars are decoded from assets on the spot, e.g. chat/npc/3.jpg. Any other
            // value, including an empty one, is handed to LuckySdkGlideUtils with dp2px(4f).
            if (avatarUrl.startsWith("chat/npc/") && avatarUrl.endsWith(".jpg")) {
                iv.setImageBitmap(getAssetImage(assetManager, avatarUrl))
            } else {
                LuckySdkGlideUtils.loadRoundCircleImage(
                    it.context,
                    avatarUrl,
                    iv,
                    LuckySdkDisplayUtils.dp2px(4f),
                    0,
                    0
                )
            }
        }


        when (item.itemType) {
            // 收到的消息
            LuckySdkChatItem.DEFAULT_CHAT_TYPE_RECEIVED_TEXT -> {
                holder.setText(R.id.tv_nickname, item?.nickname)
                if (content.startsWith("<img src='") && content.endsWith("'/>")) {
                    // Strips the wrapper to get the file name: <img src='smile.png'/> gives
                    // smile.png, which is read from chat/emoji/smile.png.
                    val emojiName = content.replace("<img src='", "").replace("'/>", "")
                    holder.setImageBitmap(
                        R.id.iv_emoji,
                        getAssetImage(holder.itemView.context.assets, "chat/emoji/$emojiName")
                    )
                    holder.setVisible(R.id.cl_emoji, true)
                    holder.setVisible(R.id.tv_chat_content,false)
                    // setGone with false removes the sticker view from the layout, unlike
                    // setVisible(false), which only makes a view invisible.
                    holder.setGone(R.id.iv_expression,false)
                }else if (content.startsWith("chat/expression/") && content.endsWith(".jpg")) {
                    // Sticker content is itself the asset path, so it is decoded without a folder
                    // prefix.
                    holder.setImageBitmap(R.id.iv_expression, getAssetImage(
                        holder.itemView.context.assets, content))
                    holder.setVisible(R.id.iv_expression, true)
                    holder.setVisible(R.id.cl_emoji,  false)
                    holder.setVisible(R.id.tv_chat_content,false)
                } else {
                    holder.setText(R.id.tv_chat_content, content)
                    holder.setVisible(R.id.tv_chat_content,true)
                    holder.setVisible(R.id.cl_emoji, false)
                    holder.setGone(R.id.iv_expression,false)
                }
            }
            // 红包消息
            LuckySdkChatItem.DEFAULT_CHAT_TYPE_LUCKY_MONEY -> {
                // An opened packet shows a fixed label. Otherwise, full-width commas in the
                // content become line breaks, e.g. "A，B" shows on two lines.
                val messageText = if (item.isLuckyMoneyOpened) {
                    "已领取"
                } else {
                    content.replace("，", "\n")
                }
                // Text can only be empty when the packet is unopened and has empty content; it
                // then falls back to a default two-line message.
                var redPackageContent =
                    if (TextUtils.isEmpty(messageText)) "我已经累计提现10元\n你也快来试试吧" else messageText
                var videoContent = if (TextUtils.isEmpty(item.title)) {
                    "看视频抢红包"
                } else {
                    item.title
                }

                // All four parts are disabled together once the packet is opened. A disabled block
                // does not pass taps to the click listener registered below.
                holder.getView<ConstraintLayout>(R.id.cl_chat_lucky_money).isEnabled =
                    !item.isLuckyMoneyOpened
                holder.getView<ImageView>(R.id.iv_lucky_money).isEnabled =
                    !item.isLuckyMoneyOpened
                holder.getView<View>(R.id.line_lucky_money).isEnabled =
                    !item.isLuckyMoneyOpened
                holder.getView<TextView>(R.id.tv_lucky_money_tips).isEnabled =
                    !item.isLuckyMoneyOpened

                holder.setText(R.id.tv_lucky_money_tips, videoContent)
                holder.setText(R.id.tv_nickname, item.nickname)
                holder.setText(R.id.tv_lucky_money_text, redPackageContent)
                // Lets the host receive taps on the packet block through the adapter's child click
                // listener.
                holder.addOnClickListener(R.id.cl_chat_lucky_money)
            }
            // 发送的消息
            LuckySdkChatItem.DEFAULT_CHAT_TYPE_SEND_TEXT -> {
                // Same three-way choice as for received messages, but no nickname is set.
                if (content.startsWith("<img src='") && content.endsWith("'/>")) {
                    val emojiName = content.replace("<img src='", "").replace("'/>", "")
                    holder.setImageBitmap(
                        R.id.iv_emoji,
                        getAssetImage(holder.itemView.context.assets, "chat/emoji/$emojiName")
                    )
                    holder.setVisible(R.id.cl_emoji, true)
                    holder.setVisible(R.id.tv_chat_content,false)
                    holder.setGone(R.id.iv_expression,false)
                } else if (content.startsWith("chat/expression/") && content.endsWith(".jpg")) {
                    holder.setImageBitmap(R.id.iv_expression, getAssetImage(
                        holder.itemView.context.assets, content))
                    holder.setVisible(R.id.iv_expression, true)
                    holder.setVisible(R.id.cl_emoji,  false)
                    holder.setVisible(R.id.tv_chat_content,false)
                } else {
                    holder.setText(R.id.tv_chat_content, item.content)
                    holder.setVisible(R.id.cl_emoji, false)
                    holder.setVisible(R.id.tv_chat_content,true)
                    holder.setGone(R.id.iv_expression,false)
                }
            }
        }
    }
    /**
     * Opens and decodes one asset on the calling thread at each bind, with no caching, so the same
     * image is read again whenever a row is rebound. open throws for a path not present in the
     * assets.
     */
    private fun getAssetImage(assetManager:AssetManager,path:String): Bitmap {
        val inputStream = assetManager.open(path)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream.close()
        return bitmap
    }
}
