/*
 * Reads the bundled asset chat/chat.json as UTF-8 and parses it with Gson into
 * LuckySdkDefaultChatItem records. Each record is converted with
 * LuckySdkChatItem.exchangeDefaultChat, which receives the given avatar URL and nickname. Both
 * methods read the whole file again on each call. Both need LuckySdk.application to be set, or the
 * !! throws.
 */
package xm.lucky.luckysdk.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStreamReader
import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.bean.LuckySdkDefaultChatItem
import xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem

object LuckySdkAssetUtils {

    fun getFirstDefaultChatList(
        avatarUrl: String,
        nickname: String
    ): LuckySdkChatItem? {
        LuckySdk.application!!.assets.open("chat/chat.json").use {
            BufferedReader(InputStreamReader(it, "utf-8")).use { buffer ->
                val out = StringBuffer()
                // Lines are joined with no separator. The JSON stays valid because line breaks can
                // only appear as whitespace between tokens.
                buffer.forEachLine { line ->
                    out.append(line)
                }
                try {
                    val type = object : TypeToken<List<LuckySdkDefaultChatItem>>() {}.type
                    val list =
                        Gson().fromJson<MutableList<LuckySdkDefaultChatItem>>(out.toString(), type)
                    // An empty array makes list[0] throw, and an unparseable file throws from
                    // Gson. Both cases land in the catch and fall back to
                    // LuckySdkChatItem.getFirstDefaultChat.
                    return LuckySdkChatItem.exchangeDefaultChat(avatarUrl, nickname, list[0])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return LuckySdkChatItem.getFirstDefaultChat()
            }
        }
    }

    fun getAllDefaultChatList(
        avatarUrl: String,
        nickname: String
    ): ArrayList<LuckySdkChatItem> {
        val dataList = ArrayList<LuckySdkChatItem>()
        LuckySdk.application!!.assets.open("chat/chat.json").use {
            BufferedReader(InputStreamReader(it, "utf-8")).use { buffer ->
                val out = StringBuffer()
                buffer.forEachLine { line ->
                    out.append(line)
                }
                try {
                    val type = object : TypeToken<List<LuckySdkDefaultChatItem>>() {}.type
                    val list =
                        Gson().fromJson<MutableList<LuckySdkDefaultChatItem>>(out.toString(), type)
                    // If conversion fails partway through, the catch keeps the items already
                    // added, so a partial list can be returned.
                    for (item in list) {
                        // 跳过 messageType 为 2 的消息
                        if (item.messageType.toInt() != LuckySdkChatItem.DEFAULT_CHAT_TYPE_TASK) {
                            dataList.add(LuckySdkChatItem.exchangeDefaultChat(avatarUrl, nickname, item))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return dataList
    }
}
