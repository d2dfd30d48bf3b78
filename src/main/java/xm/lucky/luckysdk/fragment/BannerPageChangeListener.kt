/*
 * All three callbacks are empty, so registering this listener meets the banner's listener
 * parameter without reacting to scrolls or page changes.
 */
package xm.lucky.luckysdk.fragment

import androidx.recyclerview.widget.RecyclerView

import unnamed.OnPageChangeListener

/**
 * cb_chat_banner 的翻页监听。页码指示点由 banner 自己切换，首页对翻页本身不做处理。
 */
class BannerPageChangeListener : OnPageChangeListener {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }

    override fun onPageSelected(position: Int) {
    }
}
