/*
 * Binds local chat rows of three types (received text, sent text and lucky money), each inflated
 * from the layout registered for its itemType in init. convert loads the avatar for every row and
 * then fills that type's own views. A text row whose content is exactly one image tag is shown as
 * an emoji bitmap that getEmojiBitmap reads from assets. Other text is set as plain text, or as
 * HTML for received rows that contain a font tag. Lucky-money rows register their container for
 * the adapter's child-click callback, so the host handles taps there.
 */
package xm.lucky.luckysdk.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Html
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

class LuckySdkLocalChatDetailAdapter(data: MutableList<LuckySdkChatItem>) :
    BaseMultiItemQuickAdapter<LuckySdkChatItem, BaseViewHolder>(data) {
    /**
     * Each addItemType pairs a type constant with the layout BaseMultiItemQuickAdapter inflates
     * for it; only these three types have a layout in this adapter.
     */
    init {
        addItemType(
            LuckySdkChatItem.LOCAL_CHAT_TYPE_RECEIVED_TEXT,
            R.layout.lucky_sdk_item_msg_received
        )
        addItemType(
            LuckySdkChatItem.LOCAL_CHAT_TYPE_LUCKY_MONEY,
            R.layout.lucky_sdk_item_msg_lucky_money
        )
        addItemType(
            LuckySdkChatItem.LOCAL_CHAT_TYPE_SEND_TEXT,
            R.layout.lucky_sdk_item_msg_send
        )
    }

    override fun convert(helper: BaseViewHolder, item: LuckySdkChatItem) {
        // Null avatar or content becomes an empty string, so the prefix, suffix and contains
        // checks below always run on a non-null value.
        val avatarUrl = item.avatarUrl ?: ""
        val srcStr = item.content ?: ""
        LuckySdkGlideUtils.loadRoundCircleImage(
            helper.itemView.context,
            avatarUrl,
            helper.getView(R.id.iv_head),
            LuckySdkDisplayUtils.dp2px(4f),
            0, 0
        )
        when (item.itemType) {
            // received message
            LuckySdkChatItem.LOCAL_CHAT_TYPE_RECEIVED_TEXT -> {
                helper.setText(R.id.tv_nickname, item.nickname)
                // Emoji detection needs the whole content to be the tag: <img src='smile'/>
                // qualifies, while a sentence that only contains such a tag in the middle goes to
                // the text branch.
                if (srcStr.startsWith("<img src='") && srcStr.endsWith("'/>")) {
                    helper.setImageBitmap(R.id.iv_emoji, getEmojiBitmap(helper.itemView.context, srcStr))
                    // Both visibility flags are set on every bind because holders are recycled; a
                    // holder last used for a text row must hide its text view again here.
                    helper.setVisible(R.id.cl_emoji, true)
                    helper.setVisible(R.id.tv_chat_content, false)
                } else {
                    // Only received rows are checked for a closing font tag and rendered through
                    // Html.fromHtml; the sent branch below always sets the content literally.
                    if (srcStr.contains("</font>")) {
                        helper.getView<TextView>(R.id.tv_chat_content)?.text =
                            Html.fromHtml(srcStr)
                    } else {
                        helper.setText(R.id.tv_chat_content, srcStr)
                    }
                    helper.setVisible(R.id.cl_emoji, false)
                    helper.setVisible(R.id.tv_chat_content, true)
                }
            }
            // sent message
            LuckySdkChatItem.LOCAL_CHAT_TYPE_SEND_TEXT -> {
                if (srcStr.startsWith("<img src='") && srcStr.endsWith("'/>")) {
                    helper.setImageBitmap(R.id.iv_emoji, getEmojiBitmap(helper.itemView.context, srcStr))
                    helper.setVisible(R.id.cl_emoji, true)
                    helper.setVisible(R.id.tv_chat_content, false)
                } else {
                    helper.setText(R.id.tv_chat_content, srcStr)
                    helper.setVisible(R.id.cl_emoji, false)
                    helper.setVisible(R.id.tv_chat_content, true)
                }
            }
            // lucky money
            LuckySdkChatItem.LOCAL_CHAT_TYPE_LUCKY_MONEY -> {
                // Opened packets show a fixed label instead of the content; unopened ones break
                // the content at each full-width comma, so A，B is shown on two lines.
                val content = if (item.isLuckyMoneyOpened)
                    "已领取"
                else
                    srcStr.replace("，", "\n")
                // The four views always take the opposite of isLuckyMoneyOpened together, so any
                // enabled-state styling in the layout switches as one group.
                helper.getView<ConstraintLayout>(R.id.cl_chat_lucky_money).isEnabled =
                    !item.isLuckyMoneyOpened
                helper.getView<ImageView>(R.id.iv_lucky_money).isEnabled =
                    !item.isLuckyMoneyOpened
                helper.getView<View>(R.id.line_lucky_money).isEnabled =
                    !item.isLuckyMoneyOpened
                helper.getView<TextView>(R.id.tv_lucky_money_tips).isEnabled =
                    !item.isLuckyMoneyOpened
                helper.setText(R.id.tv_lucky_money_tips, item.title)
                helper.setText(R.id.tv_nickname, item.nickname)
                helper.setText(R.id.tv_lucky_money_text, content)
                helper.addOnClickListener(R.id.cl_chat_lucky_money)
            }
        }
    }

    /**
     * Strips the tag markers to get a name, then prefixes chat/emoji/ and adds .png unless the
     * name already contains it: smile becomes chat/emoji/smile.png and smile.png stays
     * chat/emoji/smile.png. A missing asset or any other exception is printed and null is
     * returned, which setImageBitmap then receives.
     */
    private fun getEmojiBitmap(
        context: Context,
        content: String
    ): Bitmap? {
        try {
            val assetsFile = content.replace("<img src='", "")
                .replace("'/>", "")
            val fileName = if (assetsFile.contains(".png")) {
                "chat/emoji/$assetsFile"
            } else {
                "chat/emoji/$assetsFile.png"
            }
            val inputStream = context.assets.open(fileName)
            // use closes the asset stream after decoding, also when decoding throws; decodeStream
            // itself returns null for data it cannot decode.
            return inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
