/*
 * Shows the outcome of a red packet after its video: the sender's header from the launch extras
 * and a list of who claimed the packet. On open it reports the watched video. Once that report
 * answers, it fetches the claim list and, if the report succeeded, the user's info; the change in
 * coins gives the amount won. That amount is shown with the 元 suffix and set as the activity
 * result. show packs the extras that onCreate reads back under the same keys.
 */
package xm.lucky.luckysdk.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.adapter.LuckySdkLuckyMoneyDetailAdapter
import xm.lucky.luckysdk.bean.LuckySdkBaseModel
import xm.lucky.luckysdk.bean.LuckySdkLuckyMoneyDetailResponse
import xm.lucky.luckysdk.bean.LuckySdkUserInfoResponse
import xm.lucky.luckysdk.common.LuckySdkConsts
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.common.LuckySdkUrlManager
import xm.lucky.luckysdk.glide.LuckySdkGlideUtils
import xm.lucky.luckysdk.qmui.LuckySdkQMUILangHelper
import xm.lucky.luckysdk.utils.LuckySdkDisplayUtils
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil

/**
 * 红包详情页：看完红包视频后打开。上报这次看视频，显示抢到的金币和谁领了这个红包，
 * 并把抢到的金币作为 "updateCoin" 交还给群聊页（请求码 2021）播放金币动画。
 */
class LuckySdkLuckyMoneyDetailActivity : Activity() {

    private var mChatId = 0L
    /**
     * The coin balance passed in before the video; it is the baseline for the coins won.
     */
    private var mCoin = 0
    private var mGroupName: String? = null
    /**
     * The adapter holds this same list, so clearing and refilling it and then notifying refreshes
     * the rows.
     */
    private val mUsers = ArrayList<LuckySdkLuckyMoneyDetailResponse.DataBean.UserBean>()
    private var mAdapter: LuckySdkLuckyMoneyDetailAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LuckySdkStatusBarUtil.setTranslate(this, false)
        setContentView(R.layout.lucky_sdk_activity_lucky_money_detail)

        mChatId = intent.getLongExtra("chatId", 0L)
        mCoin = intent.getIntExtra("coin", 0)
        mGroupName = intent.getStringExtra("groupName")
        val avatarUrl = intent.getStringExtra("avatarUrl") ?: ""
        findViewById<TextView>(R.id.tv_group_name)?.text = mGroupName
        findViewById<TextView>(R.id.tv_nickname)?.text = "${intent.getStringExtra("nickname") ?: ""}的红包"
        findViewById<ImageView>(R.id.iv_head)?.let {
            // 任务群的 NPC 头像是 assets 里的图片
            if (avatarUrl.startsWith("chat/npc/")) {
                it.setImageBitmap(BitmapFactory.decodeStream(assets.open(avatarUrl)))
            } else {
                // Other avatars load through Glide, with dp2px(4f) passed as the rounding value.
                LuckySdkGlideUtils.loadRoundCircleImage(this, avatarUrl, it, LuckySdkDisplayUtils.dp2px(4f), 0, 0)
            }
        }

        mAdapter = LuckySdkLuckyMoneyDetailAdapter(mUsers)
        findViewById<RecyclerView>(R.id.rv_lucky_money_detail)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_lucky_money_detail)?.adapter = mAdapter

        // The packet type defaults to 3 when the extra is missing.
        uploadWatchAdVideo(intent.getDoubleExtra("income", 0.0), intent.getIntExtra("source", 0), intent.getIntExtra("luckyMoneyType", 3))
    }

    /**
     * 上报看完红包视频，成功后由用户信息里的金币变化得出这次抢到的金币；上报答复后再拉领取记录，记录里才有自己
     */
    private fun uploadWatchAdVideo(income: Double, source: Int, luckyMoneyType: Int) {
        LuckySdkRequestUtil.post(LuckySdkUrlManager.getUploadWathcAdVideoUrl(), LuckySdkBaseModel::class.java,
            { params ->
                params.put("id", mChatId)
                params.put("ecpm", income)
                params.put("source", source)
                params.put("type", luckyMoneyType)
            },
            {
                // A null result or any code but 0 skips the user info, so no coins are shown and
                // no result is set.
                if (it.orElse(null)?.getCode() == 0) {
                    requestUserInfo()
                }
                // Runs on every answer delivered here, whatever its code.
                requestLuckyMoneyDetail()
            }, null)
    }

    private fun requestUserInfo() {
        LuckySdkRequestUtil.post(LuckySdkUrlManager.getUserInfoUrl(), LuckySdkUserInfoResponse::class.java, null,
            {
                val userInfoModel = it.orElse(null)?.getData() ?: return@post
                // The coins won are the new balance minus the one passed in: 53000 now against
                // 50000 gives 3000, shown through regularizePrice(0.3).
                val updateCoin = userInfoModel.getCoin() - mCoin
                findViewById<TextView>(R.id.tv_lucky_money)?.text = "${LuckySdkQMUILangHelper.regularizePrice(updateCoin / 10000f)}元"
                // The result is set only when this answer arrives; leaving the page earlier
                // returns the default canceled result.
                setResult(RESULT_OK, Intent().putExtra(LuckySdkConsts.KEY_UPDATE_COIN, updateCoin))
                LuckySdkSensorDataUtils.sensorIncentiveVideo("红包领取成功", mGroupName ?: "", updateCoin)
            }, null)
    }

    // 红包领取记录
    private fun requestLuckyMoneyDetail() {
        LuckySdkRequestUtil.post(LuckySdkUrlManager.getLuckyMoneyDetailUrl(), LuckySdkLuckyMoneyDetailResponse::class.java,
            { params -> params.put("id", mChatId) },
            {
                // A missing result, data or list leaves the current rows unchanged.
                it.orElse(null)?.getData()?.getList()?.let { list ->
                    mUsers.clear()
                    mUsers.addAll(list)
                    mAdapter?.notifyDataSetChanged()
                }
            }, null)
    }

    fun onClick(view: View) {
        if (view.id == R.id.iv_back) {
            finish()
        }
        // Every click is reported to Sensors analytics; for the back button this happens after
        // finish is called.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object {

        fun show(activity: Activity, chatId: Long, coin: Int, income: Double, avatarUrl: String, nickname: String,
                 source: Int, luckyMoneyType: Int, groupName: String) {
            val intent = Intent(activity, LuckySdkLuckyMoneyDetailActivity::class.java)
            // These keys must match the ones read in onCreate.
            intent.putExtra("chatId", chatId)
            intent.putExtra("coin", coin)
            intent.putExtra("income", income)
            intent.putExtra("avatarUrl", avatarUrl)
            intent.putExtra("nickname", nickname)
            intent.putExtra("source", source)
            intent.putExtra("luckyMoneyType", luckyMoneyType)
            intent.putExtra("groupName", groupName)
            activity.startActivityForResult(intent, 2021)
        }
    }
}
