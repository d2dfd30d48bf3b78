/*
 * Shows the current user's popularity value and a paged popularity leaderboard popup. onCreate
 * fills the header from intent extras or a user-info request, and requests the ranking; when the
 * ranking arrives it fills mRankList and mUserPopularityInfo and shows the gap to the top entry.
 * showPopularityRank inflates the popup from a ViewStub, finds the user's place in mRankList and
 * splits the list into pages of 10. getRankList slices out the current page, and onClick moves
 * between pages, closes the popup or finishes. mRankPageIndex and mRankPageCount are shared by
 * these methods and stay 0, so paging does nothing, until showPopularityRank has set them.
 */
package xm.lucky.luckysdk.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.util.function.Consumer
import unnamed.Result
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.adapter.LuckySdkPopularityRankAdapter
import xm.lucky.luckysdk.bean.LuckySdkPopularityRankResponse
import xm.lucky.luckysdk.bean.LuckySdkUserInfoResponse
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.common.LuckySdkUrlManager
import xm.lucky.luckysdk.glide.LuckySdkGlideUtils
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil

class LuckySdkPopularityActivity : Activity() {

    /** 人气排行列表数据 */
    private var mRankList = arrayListOf<LuckySdkPopularityRankResponse.DataBean.RankBean>()

    /** 人气排行列表适配器 */
    private var mRankAdapter: LuckySdkPopularityRankAdapter? = null

    /** 人气排行列表的页码 */
    private var mRankPageIndex = 0

    /** 人气排行列表的页数 */
    private var mRankPageCount = 0

    /** 人气排行视图 */
    private var mPopularityRankInflateView: View? = null

    /** 当前用户的人气信息 */
    private var mUserPopularityInfo: LuckySdkPopularityRankResponse.DataBean.UserPopularityInfo? =
        null

    /** 当前用户的人气值 */
    private var mCurrentPopularity = 0

    /** 头像url */
    private var mAvatarUrl: String? = null

    /** 昵称 */
    private var mNickname: String? = null

    /** 页码数 */
    private var tvRankPage: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied again in onResume, so it is re-applied whenever the screen comes back to the
        // front.
        LuckySdkStatusBarUtil.setTranslate(this, false)
        setContentView(R.layout.lucky_sdk_activity_popularity)
        // Both requests deliver their results through callbacks, so the ranking may still be
        // missing when the user first opens the popup.
        requestUserInfo()
        requestPopularityRank()

        LuckySdkSensorDataUtils.sensorPopularityPage("人气值页面展示")
    }

    override fun onResume() {
        super.onResume()
        LuckySdkStatusBarUtil.setTranslate(this, false)
    }

    companion object {
        fun start(context: Context) {
            start(context, null, null)
        }

        fun start(context: Context, avatarUrl: String?, nickname: String?) {
            val intent = Intent(context, LuckySdkPopularityActivity::class.java)
            intent.putExtra("avatarUrl", avatarUrl)
            intent.putExtra("nickname", nickname)
            // Needed because start may get a Context that is not an Activity, and Android refuses
            // to start an activity from such a context without a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * 若外部传入头像和昵称则直接展示，否则请求用户信息
     */
    private fun requestUserInfo() {
        mAvatarUrl = intent?.getStringExtra("avatarUrl")
        mNickname = intent?.getStringExtra("nickname")
        // Both extras must be non-empty; if only one is passed, the user-info request runs and
        // overwrites both fields.
        if (!TextUtils.isEmpty(mAvatarUrl) && !TextUtils.isEmpty(mNickname)) {
            findViewById<ImageView>(R.id.iv_head)?.let {
                LuckySdkGlideUtils.loadBorderImage(this, mAvatarUrl ?: "", it, true)
            }
            findViewById<TextView>(R.id.tv_nickname)?.let {
                it.text = mNickname ?: ""
            }
        } else {
            LuckySdkRequestUtil.post(
                LuckySdkUrlManager.getUserInfoUrl(),
                LuckySdkUserInfoResponse::class.java,
                null,
                Consumer { result: Result<LuckySdkUserInfoResponse> ->
                    if (result.orElse(null) != null
                        && result.orElse(null).data != null
                    ) {
                        // Missing fields from the server become "", so the header shows an empty
                        // image URL and name rather than keeping stale extras.
                        mAvatarUrl = result.orElse(null).data.avatarUrl ?: ""
                        mNickname = result.orElse(null).data.nickname ?: ""
                        findViewById<ImageView>(R.id.iv_head)?.let {
                            LuckySdkGlideUtils.loadBorderImage(this, mAvatarUrl ?: "", it, true)
                        }
                        findViewById<TextView>(R.id.tv_nickname)?.let {
                            it.text = mNickname ?: ""
                        }
                    }
                },
                null
            )
        }
    }

    private fun requestPopularityRank() {
        LuckySdkRequestUtil.post(
            LuckySdkUrlManager.getPopularityRankUrl(),
            LuckySdkPopularityRankResponse::class.java,
            null,
            Consumer { result: Result<LuckySdkPopularityRankResponse> ->
                if (result.orElse(null) != null
                    && result.orElse(null).data != null
                    && result.orElse(null).data.userPopularityInfo != null
                    && result.orElse(null).data.chart != null
                    && result.orElse(null).data.chart.isNotEmpty()
                ) {
                    // The callback only gets here with a non-empty chart, so mRankList[0] below
                    // always exists and is taken as the top entry.
                    mRankList.addAll(result.orElse(null).data.chart)
                    mUserPopularityInfo = result.orElse(null).data.userPopularityInfo
                    val firstPopularity =
                        mRankList[0].popularValue

                    mCurrentPopularity = mUserPopularityInfo?.popularValue ?: 0
                    findViewById<TextView>(R.id.tv_popularity_value)?.text =
                        mCurrentPopularity.toString()
                    // Example: a top entry of 500 and a user value of 320 give "比人气王低180"; a user
                    // with no value counts as 0, so the full top value is shown.
                    findViewById<TextView>(R.id.tv_popularity_tips2)?.text =
                        "比人气王低${firstPopularity.minus(mCurrentPopularity)}"
                }
            },
            null
        )
    }

    private fun showPopularityRank() {
        // The stub inflates on the first call only. The rank, user and page count are set up here
        // until the ranking has come in (no pages yet); later calls reuse them and jump back to
        // page 1.
        if (mPopularityRankInflateView == null || mRankPageCount == 0) {
            // A ViewStub can be inflated only once, so an existing view is reused when this branch
            // runs again because the page count was still 0.
            mPopularityRankInflateView = mPopularityRankInflateView
                ?: findViewById<View>(R.id.vs_popularity_rank).let { viewStub ->
                    (viewStub as ViewStub).inflate()
                }
            mPopularityRankInflateView?.visibility = View.VISIBLE
            // 人气值列表
            val rvPopularityRank =
                mPopularityRankInflateView?.findViewById<RecyclerView>(R.id.rv_popularity_rank)
            // 个人的人气排名
            val tvCurrentRank =
                mPopularityRankInflateView?.findViewById<TextView>(R.id.tv_current_rank)
            // 个人的头像
            val ivCurrentHead =
                mPopularityRankInflateView?.findViewById<ImageView>(R.id.iv_current_head)
            // 个人的昵称
            val tvCurrentNickname =
                mPopularityRankInflateView?.findViewById<TextView>(R.id.tv_current_nickname)
            // 个人的人气值
            val tvCurrentPopularity =
                mPopularityRankInflateView?.findViewById<TextView>(R.id.tv_current_popularity)
            // 排位上一页
            val tvPre = mPopularityRankInflateView?.findViewById<TextView>(R.id.tv_pre)
            // 排位总页数
            tvRankPage = mPopularityRankInflateView?.findViewById<TextView>(R.id.tv_rank_page)
            // 排位下一页
            val tvNext = mPopularityRankInflateView?.findViewById<TextView>(R.id.tv_next)
            val ivRankClose =
                mPopularityRankInflateView?.findViewById<ImageView>(R.id.iv_rank_close)
            // onClick tracks each click itself.
            tvPre?.setOnClickListener { v: View ->
                onClick(v)
            }
            tvNext?.setOnClickListener { v: View ->
                onClick(v)
            }
            ivRankClose?.setOnClickListener { v: View ->
                onClick(v)
            }
            // The user is found by equal nickname and equal popularValue, taking the first match;
            // a match at index 4 shows rank "5", and no match or no user info shows "未上榜".
            var index = -1
            for (i in mRankList.indices) {
                val rankItem = mRankList[i]
                if (rankItem.nickname == mUserPopularityInfo?.nickname
                    && mUserPopularityInfo != null
                    && rankItem.popularValue == mUserPopularityInfo?.popularValue
                ) {
                    index = i
                    break
                }
            }
            tvCurrentRank?.text = if (index < 0) {
                "未上榜"
            } else {
                (index + 1).toString()
            }
            ivCurrentHead?.let {
                LuckySdkGlideUtils.loadBorderImage(
                    this,
                    mUserPopularityInfo?.avatarUrl ?: "", it, true
                )
            }
            tvCurrentNickname?.text = mUserPopularityInfo?.nickname ?: ""
            tvCurrentPopularity?.text = mUserPopularityInfo?.popularValue?.toString() ?: "null"
            mRankPageIndex = 1
            // Ceiling division into pages of 10: 23 entries give 23 / 10 + 1 = 3 pages, 20 entries
            // give 2, and an empty list gives 0, which makes the next call run this setup branch
            // again.
            mRankPageCount = if (mRankList.size % 10 == 0) {
                mRankList.size / 10
            } else {
                mRankList.size / 10 + 1
            }
            tvRankPage?.text = "$mRankPageIndex/$mRankPageCount"
            // A new adapter is built on each pass through setup, starting from page 1.
            mRankAdapter = LuckySdkPopularityRankAdapter(getRankList())
            mRankAdapter?.updatePageIndex(mRankPageIndex)
            rvPopularityRank?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvPopularityRank?.adapter = mRankAdapter
        } else {
            mRankPageIndex = 1
            mRankAdapter?.updatePageIndex(mRankPageIndex)
            mRankAdapter?.setNewData(getRankList())
            tvRankPage?.text = "$mRankPageIndex/$mRankPageCount"
            mPopularityRankInflateView?.visibility = View.VISIBLE
        }

        // Tracked on every call, whether or not the popup was just set up.
        LuckySdkSensorDataUtils.sensorPopularityPage("人气排行弹窗展示")
    }

    private fun getRankList(): ArrayList<LuckySdkPopularityRankResponse.DataBean.RankBean> {
        val list = ArrayList<LuckySdkPopularityRankResponse.DataBean.RankBean>()
        // Page 3 gives the half-open range 20 until 30, so with 23 entries it returns indices 20
        // to 22; a page past the end returns an empty list.
        val startIndex = (mRankPageIndex - 1) * 10
        val endIndex = mRankPageIndex * 10
        mRankList.forEachIndexed { index, item ->
            if (index in startIndex until endIndex) {
                list.add(item)
            }
        }
        return list
    }

    /**
     * Public because the popup listeners and any other caller go through it; a view whose id
     * matches no branch is still tracked at the end.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }

            R.id.tv_rank -> {
                showPopularityRank()
                LuckySdkSensorDataUtils.sensorPopularityPage("人气排行入口点击")
            }

            R.id.tv_pre -> {
                // At page 1 the check is 0 > 0, so nothing changes and the label stays "1/N".
                if (mRankPageIndex.minus(1) > 0) {
                    mRankPageIndex = mRankPageIndex.minus(1)
                    // The adapter gets the new page index before the new data, in the same order
                    // used in the reset branch of showPopularityRank.
                    mRankAdapter?.updatePageIndex(mRankPageIndex)
                    mRankAdapter?.setNewData(getRankList())
                    tvRankPage?.text = "$mRankPageIndex/$mRankPageCount"
                }
            }

            R.id.tv_next -> {
                // On the last page, for example 3 of 3, the check is 4 <= 3, so nothing changes;
                // with a page count of 0 no move is possible.
                if (mRankPageIndex.plus(1) <= mRankPageCount) {
                    mRankPageIndex = mRankPageIndex.plus(1)
                    mRankAdapter?.updatePageIndex(mRankPageIndex)
                    mRankAdapter?.setNewData(getRankList())
                    tvRankPage?.text = "$mRankPageIndex/$mRankPageCount"
                }
            }

            R.id.iv_rank_close -> {
                // The popup is only hidden, so the next tv_rank click reuses it and jumps back to
                // page 1 through the else branch of showPopularityRank.
                mPopularityRankInflateView?.visibility = View.GONE
            }

            else -> {

            }
        }
        // Runs after every branch, including finish and the unmatched else branch, so each click
        // passed to onClick is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
