/*
 * Shows popularity-ranked users in pages of ten and derives each row's displayed rank from its
 * adapter position plus the page kept in mPageIndex. The host calls updatePageIndex when it
 * changes pages, and that method rebinds every row with the new offset. Only the first row of page
 * one shows the iv_king view.
 */
package xm.lucky.luckysdk.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.bean.LuckySdkPopularityRankResponse
import xm.lucky.luckysdk.glide.LuckySdkGlideUtils

class LuckySdkPopularityRankAdapter(data: ArrayList<LuckySdkPopularityRankResponse.DataBean.RankBean>) :
    BaseQuickAdapter<LuckySdkPopularityRankResponse.DataBean.RankBean, BaseViewHolder>(
        R.layout.lucky_sdk_item_popularity_rank, data
    ) {
    private var mPageIndex = 1
    override fun convert(helper: BaseViewHolder, item: LuckySdkPopularityRankResponse.DataBean.RankBean) {
        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        val position = helper.adapterPosition
        // Rank = position + 1 + (page − 1) × 10, so position 3 on page 2 shows 3 + 1 + 10 = 14;
        // this counts ten rows per page.
        val index = position + 1 + (mPageIndex - 1) * 10
        helper.setVisible(R.id.iv_king, position == 0 && mPageIndex == 1)
        helper.setText(R.id.tv_index, index.toString())
        helper.setText(R.id.tv_nickname, item.nickname)
        helper.setText(R.id.tv_popularity, item.popularValue.toString())
        LuckySdkGlideUtils.loadBorderImage(helper.itemView.context, item.avatarUrl, ivHead, true)
    }

    /**
     * 更新当前页
     */
    fun updatePageIndex(pageIndex: Int) {
        mPageIndex = pageIndex
        notifyDataSetChanged()
    }
}
