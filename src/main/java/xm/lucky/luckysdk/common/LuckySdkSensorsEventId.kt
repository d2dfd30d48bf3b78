/*
 * Event names passed as the first argument to the track call in LuckySdkSensorDataUtils, one per
 * public tracking method. The eleven numbered events are plain vals read at runtime. The last two
 * are const vals, which are inlined at compile time into the code that uses them.
 */
package xm.lucky.luckysdk.common

object LuckySdkSensorsEventId {

    //进入游戏1
    val EVENT_INTO_GAME = "App_Into_Game"

    // NewOne漏斗2
    val EVENT_NEWONE_FUNNEL = "App_NewOne_Funnel"

    // 消息页3
    val EVENT_MESSAGE_PAGE = "App_Message_page"

    // 城市群红点4
    val EVENT_CITY_GROUP = "App_City_group"

    // 任务群5
    val EVENT_MISSION_GROUP = "App_Mission_group"

    // 系统消息6
    val EVENT_SYSTEM_MESSAGE = "App_System_message"

    // 提现7
    val EVENT_WITHDRAW = "App_Withdraw"

    // 激励视频8
    val EVENT_INCENTIVE_VIDEO = "App_Incentive_video"

    // 红人页9
    val EVENT_POPULARITY_PAGE = "App_popularity_page"

    // 新手进度弹窗10
    val EVENT_ROOKIE_PROCESS = "App_Rookie_process"

    // 金猪11
    val EVENT_GOLDEN_PIG = "App_Golden_Pig"

    // 以下 App 端增加埋点
    // App点击事件
    const val EVENT_APP_CLICK = "AppClick"

    // 广告提示窗展示
    const val EVENT_AD_TIPS_SHOW = "App_ad_tips_show"
}
