/*
 * Wraps LitePal queries over LuckySdkChatItem rows, which share one table and are told apart by
 * the type column: default chat, local chat and system message. Default-chat queries also exclude
 * rows whose msgType equals DEFAULT_CHAT_TYPE_TASK. Before saving, the default and local insert
 * methods trim old rows of their type through checkOver100, which keeps each type near 100 rows.
 * System messages are saved without trimming.
 */
package xm.lucky.luckysdk.utils

import org.litepal.LitePal
import xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem

object LuckySdkDatabaseHelper {
    // 本地没有系统消息时插入一条系统消息
    fun setupDefaultSysMessage() {
        val count = getSysMessageCount()
        // The seed row is added only when no system message exists, so calling this on every start
        // inserts it once.
        if (count == 0) {
            val sysMessage = LuckySdkChatItem.getFirstSysMessage()
            sysMessage.save()
        }
    }

    /** @return 将默认消息内容查询出来 */
    fun getAllDefaultChat(): List<LuckySdkChatItem> =
        LitePal.where("type = ? and msgType != ?",
            LuckySdkChatItem.TYPE_DEFAULT_CHAT.toString(),
            LuckySdkChatItem.DEFAULT_CHAT_TYPE_TASK.toString()).find(
            LuckySdkChatItem::class.java)

    /** @return 将本地产生的消息进行查询 */
    fun getAllLocalChat(): List<LuckySdkChatItem> =
        LitePal.where("type = ? order by id desc", LuckySdkChatItem.TYPE_LOCAL_CHAT.toString()).find(
            LuckySdkChatItem::class.java)

    /** @return 将本地系统消息进行查询 */
    fun getAllSysMessage(): List<LuckySdkChatItem> =
        LitePal.where("type = ? order by id desc", LuckySdkChatItem.TYPE_SYS_MESSAGE.toString()).find(
            LuckySdkChatItem::class.java)

    /** @return 将最后一条默认消息内容查询出来 */
    fun getLastDefaultChat(): LuckySdkChatItem? =
        LitePal.where("type = ? and msgType != ?",
            LuckySdkChatItem.TYPE_DEFAULT_CHAT.toString(),
            LuckySdkChatItem.DEFAULT_CHAT_TYPE_TASK.toString()).findLast(
            LuckySdkChatItem::class.java)

    /** @return 将最后一条本地产生的消息进行查询 */
    fun getLastLocalChat(): LuckySdkChatItem? =
        LitePal.where("type = ?", LuckySdkChatItem.TYPE_LOCAL_CHAT.toString()).findLast(
            LuckySdkChatItem::class.java)

    /** @return 将最后一条本地系统消息进行查询 */
    fun getLastSysMessage(): LuckySdkChatItem? =
        LitePal.where("type = ?", LuckySdkChatItem.TYPE_SYS_MESSAGE.toString()).findLast(
            LuckySdkChatItem::class.java)

    /** @return 默认消息总条数 */
    fun getDefaultChatCount(): Int =
        LitePal.where("type = ? and msgType != ?",
            LuckySdkChatItem.TYPE_DEFAULT_CHAT.toString(),
            LuckySdkChatItem.DEFAULT_CHAT_TYPE_TASK.toString()).count(
            LuckySdkChatItem::class.java)

    /** @return 本地产生的消息总条数 */
    fun getLocalChatCount(): Int =
        LitePal.where("type = ?", LuckySdkChatItem.TYPE_LOCAL_CHAT.toString()).count(
            LuckySdkChatItem::class.java)

    /** @return 本地系统消息总条数*/
    fun getSysMessageCount() : Int {
        return LitePal.where("type = ?", LuckySdkChatItem.TYPE_SYS_MESSAGE.toString()).count(
            LuckySdkChatItem::class.java)
    }

    /** 将一条默认消息进行插入 */
    fun insertDefaultChatList(item: LuckySdkChatItem) {
        // Trimming runs before the save, so the new row is neither counted nor deleted.
        checkOver100(1, getDefaultChatCount(), LuckySdkChatItem.TYPE_DEFAULT_CHAT)
        item.save()
    }

    /** 将本地生成的消息列表进行插入 */
    fun insertLocalChatList(list: List<LuckySdkChatItem>) {
        checkOver100(list.size, getLocalChatCount(), LuckySdkChatItem.TYPE_LOCAL_CHAT)
        LitePal.saveAll(list)
    }

    /** 将系统消息列表进行插入 */
    fun insertSysMessageList(list: List<LuckySdkChatItem>) {
        LitePal.saveAll(list)
    }

    // 将本地打开的红包状态进行更新
    fun updateLuckyMoneyState(chatItem: LuckySdkChatItem) {
        // A fresh item carries the opened flag, and updateAll applies it to the rows whose id
        // matches chatItem.id. The chatItem object itself is not changed here.
        val chat = LuckySdkChatItem()
        chat.isLuckyMoneyOpened = true

        chat.updateAll("id = ?", chatItem.id.toString())
    }

    /**
     * Once chatCount reaches 100, the rows of that type past the newest 100 - insertSize are
     * deleted. Example: insertSize 3 keeps the newest 97 rows of the type.
     */
    private fun checkOver100(insertSize: Int, chatCount: Int, type: Long) {
        // Below 100 nothing is deleted, so 99 rows plus a list of 5 leaves 104. For the default
        // type, chatCount excludes task rows, while the delete query covers every row of that
        // type.
        if (chatCount >= 100) {
            // Rows are read newest first, skipping the newest 100 - insertSize, and the limit of
            // chatCount covers the rest. Example: 120 rows with insertSize 1 give offset 99, which
            // deletes 21 rows and leaves 99 before the save adds one.
            val dataList =
                LitePal.where("type = ? order by id desc", type.toString()).limit(chatCount).offset(100 - insertSize).find(LuckySdkChatItem::class.java)

            if (!dataList.isNullOrEmpty()) {
                for (item in dataList) {
                    LitePal.delete(LuckySdkChatItem::class.java, item.id)
                }
            }
        }
    }
}
