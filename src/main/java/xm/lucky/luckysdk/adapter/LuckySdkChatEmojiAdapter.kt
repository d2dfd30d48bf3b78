/*
 * Shows each emoji by decoding the asset chat/emoji/<item> into a bitmap on every bind and closing
 * the stream afterwards; items are file names relative to that folder.
 */
package xm.lucky.luckysdk.adapter

import android.graphics.BitmapFactory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import xm.lucky.luckysdk.R

class LuckySdkChatEmojiAdapter(data: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.lucky_sdk_item_chat_emoji, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val inputStream =
            holder.itemView.context.assets.open("chat/emoji/$item")
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream.close()
        holder.setImageBitmap(R.id.iv_emoji, bitmap)
    }
}
