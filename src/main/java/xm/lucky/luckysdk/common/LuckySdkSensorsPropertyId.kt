/*
 * Property key names that LuckySdkSensorDataUtils puts into each event's JSONObject.
 * PROPERTY_ACTIVITY goes on all eleven numbered events. PROPERTY_PAGE, PROPERTY_CK_MODULE and
 * PROPERTY_CONTENT_ID are used only by trackClicked.
 */
package xm.lucky.luckysdk.common

object LuckySdkSensorsPropertyId {
    // 页面标题
    val PROPERTY_PAGE = "app_page"
    // 点击模块
    val PROPERTY_CK_MODULE = "ck_module"
    // 内容id
    val PROPERTY_CONTENT_ID = "app_contentid"

    // 点击位置
    val PROPERTY_ACTIVITY = "app_activity"

    // banner类型——message消息页banner，mission任务配置banner
    val BANNER_TYPE = "app_banner_type"

    // 消息类型  提现消息、系统消息
    val MESSAGE_TYPE = "app_message_type"

    // 是否有红点
    val RED_DOT = "app_red_dot"

    // 入口  金币页、几时赚
    val ENTER_TYPE = "app_enter_type"

    // 提现金额
    val CASH_AMOUNT = "app_cash_amount"
    
    // 活动编号
    val ACTIVITY_NUMBER = "app_activity_number"

    // 激励视频是否属于红包分组
    val GROUP_OF_REDPACKET = "app_group_of_redpacket"

    // 领取的金币奖励数量
    val COIN_AMOUNT = "app_coin_amount"

}
