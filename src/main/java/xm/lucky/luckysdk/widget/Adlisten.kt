/*
 * Single callback with no arguments or result.
 */
package xm.lucky.luckysdk.widget

/**
 * 开屏广告加载完成、开始展示时回调
 */
interface Adlisten {
    fun hasLoad()
}
