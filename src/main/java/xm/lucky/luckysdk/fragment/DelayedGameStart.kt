/*
 * When run, calls replayGameMusic on the fragment it was built with.
 */
package xm.lucky.luckysdk.fragment

/**
 * 游戏启动一秒后再请求一次游戏音乐，音乐已在播放时不重复播放，页面暂停时等恢复后再播
 */
class DelayedGameStart(private val fragment: LuckySdkFragment) : Runnable {
    override fun run() {
        fragment.replayGameMusic()
    }
}
