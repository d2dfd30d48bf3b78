package xm.lucky.luckysdk.feed_display_support

/**
 * 广告状态回调，jsonStr 为 {"position": 广告位, "status": 状态} 的 JSON 文本，交给 H5
 */
interface LuckySdkIFeedAdCallBack {
    fun call(jsonStr: String)
}
