/*
 * Turns a scripted family-group chat line into display values. userType picks a bundled NPC
 * nickname and avatar asset path, or falls back to the caller's own values. content becomes either
 * an expression image asset path or text with the user's nickname placeholder filled in. The
 * caller passes the current user's nickname and avatar into each getter, because the item does not
 * store them.
 */
package xm.lucky.luckysdk.bean

class LuckySdkDefaultChatItem(
    var id: String,
    //消息类型
    var messageType: String,
    //用户身份：1自己，2-10为NPC
    var userType: String,
    //消息体
    var content: String
) {

    companion object {
        //消息类型
        const val MSG_TYPE_NEW_HAND = 0

        //用户身份
        const val USER_TYPE_1 = "1"
        /**
         * Each userType from 2 to 10 has a matching NICKNAME_n and AVATAR_URL_n. The getters treat
         * every other value, including USER_TYPE_1, as the user.
         */
        const val USER_TYPE_2 = "2"
        const val USER_TYPE_3 = "3"
        const val USER_TYPE_4 = "4"
        const val USER_TYPE_5 = "5"
        const val USER_TYPE_6 = "6"
        const val USER_TYPE_7 = "7"
        const val USER_TYPE_8 = "8"
        const val USER_TYPE_9 = "9"
        const val USER_TYPE_10 = "10"

        //用户昵称
        const val NICKNAME_2 = "马小兰"
        const val NICKNAME_3 = "他从不洗头"
        const val NICKNAME_4 = "龙马精神"
        const val NICKNAME_5 = "钱多多"
        const val NICKNAME_6 = "平常心"
        const val NICKNAME_7 = "感恩的心"
        const val NICKNAME_8 = "是小美女嘞"
        const val NICKNAME_9 = "修车老赵"
        const val NICKNAME_10 = "寂寞の雪"

        //用户头像
        const val AVATAR_URL_2 = "chat/npc/2.jpg"
        const val AVATAR_URL_3 = "chat/npc/3.jpg"
        const val AVATAR_URL_4 = "chat/npc/4.jpg"
        const val AVATAR_URL_5 = "chat/npc/5.jpg"
        const val AVATAR_URL_6 = "chat/npc/6.jpg"
        const val AVATAR_URL_7 = "chat/npc/7.jpg"
        const val AVATAR_URL_8 = "chat/npc/8.jpg"
        const val AVATAR_URL_9 = "chat/npc/9.jpg"
        const val AVATAR_URL_10 = "chat/npc/10.jpg"

        //用户自己昵称
        const val SELF_NICKNAME = "{}"

        //表情
        const val EXPRESSION_START = "["
        const val EXPRESSION_END = "]"
        const val EXPRESSION_ASSETS_START = "chat/expression/"
        const val EXPRESSION_ASSETS_END = ".jpg"
    }

    /**
     * 根据用户身份获取昵称
     */
    fun getNickName(selfNickname: String): String {
        // userType is matched as an exact string, so a value like "02" or " 2" falls through to
        // else and returns selfNickname.
        return when (userType) {
            USER_TYPE_2 -> NICKNAME_2
            USER_TYPE_3 -> NICKNAME_3
            USER_TYPE_4 -> NICKNAME_4
            USER_TYPE_5 -> NICKNAME_5
            USER_TYPE_6 -> NICKNAME_6
            USER_TYPE_7 -> NICKNAME_7
            USER_TYPE_8 -> NICKNAME_8
            USER_TYPE_9 -> NICKNAME_9
            USER_TYPE_10 -> NICKNAME_10
            else -> selfNickname
        }
    }

    /**
     * 根据用户身份获取头像
     */
    fun getAvatarUrl(selfAvatarUrl: String): String {
        // Uses the same mapping as getNickName. For example, userType "5" gives the asset path
        // chat/npc/5.jpg whatever selfAvatarUrl is.
        return when (userType) {
            USER_TYPE_2 -> AVATAR_URL_2
            USER_TYPE_3 -> AVATAR_URL_3
            USER_TYPE_4 -> AVATAR_URL_4
            USER_TYPE_5 -> AVATAR_URL_5
            USER_TYPE_6 -> AVATAR_URL_6
            USER_TYPE_7 -> AVATAR_URL_7
            USER_TYPE_8 -> AVATAR_URL_8
            USER_TYPE_9 -> AVATAR_URL_9
            USER_TYPE_10 -> AVATAR_URL_10
            else -> selfAvatarUrl
        }
    }

    /**
     * 获取消息内容
     */
    fun getMsgContent(selfNickname: String): String {
        // Content wrapped in square brackets becomes an asset path: "[smile]" gives
        // chat/expression/smile.jpg, and every bracket is removed, not just the outer pair. Any
        // other content has each "{}" placeholder replaced, so "Hi {}" with selfNickname "Amy"
        // gives "Hi Amy".
        return if (content.startsWith(EXPRESSION_START) && content.endsWith(EXPRESSION_END)) {
            //content为表情包地址，转成对应地址
            val expressionName = content.replace(EXPRESSION_START, "").replace(EXPRESSION_END, "")
            "$EXPRESSION_ASSETS_START$expressionName$EXPRESSION_ASSETS_END"
        } else {
            //包含用户自己昵称的替换
            content.replace(SELF_NICKNAME, selfNickname)
        }
    }
}
