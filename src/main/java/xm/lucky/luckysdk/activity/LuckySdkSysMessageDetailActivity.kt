/*
 * Lists the system messages stored in the local database and sends taps inside them to other
 * screens, logging each step to analytics. onCreate applies the status-bar setting and loads the
 * messages into a list shared with the adapter. It then attaches that adapter to a reverse-ordered
 * RecyclerView. A delayed step scrolls to item 0, which sits at the bottom, and makes the list
 * visible. Child clicks on the popularity or withdrawal-detail views open those screens, and
 * onClick handles the back button.
 */
package xm.lucky.luckysdk.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.adapter.LuckySdkSysMessageDetailAdapter
import xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.utils.LuckySdkDatabaseHelper
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil

/**
 * 系统消息列表页面
 * @property mSysMessages MutableList<LuckySdkChatItem>
 * @property mAdapter LuckySdkSysMessageDetailAdapter?
 */
class LuckySdkSysMessageDetailActivity : Activity(), BaseQuickAdapter.OnItemChildClickListener {
    /**
     * The adapter gets this same list instance, so it is the adapter's data.
     */
    private val mSysMessages = mutableListOf<LuckySdkChatItem>()
    private var mAdapter: LuckySdkSysMessageDetailAdapter? = null

    companion object {
        fun show(context: Context) {
            val intent = Intent(context, LuckySdkSysMessageDetailActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LuckySdkStatusBarUtil.setTranslate(this, false)
        setContentView(R.layout.lucky_sdk_activity_sys_message_detail)
        setupList()
        LuckySdkSensorDataUtils.sensorSystemMessage("页面展示")
    }

    override fun onResume() {
        super.onResume()
        // Applied again on every resume, so the status-bar setting holds after coming back from
        // the screens opened below.
        LuckySdkStatusBarUtil.setTranslate(this, false)
    }

    private fun setupList() {
        val sysMessages = LuckySdkDatabaseHelper.getAllSysMessage()
        // Copies only into an empty list, so a second call adds no duplicates; a null or empty
        // query result leaves the list empty.
        if (sysMessages != null && sysMessages.isNotEmpty() && mSysMessages.isEmpty()) {
            mSysMessages.addAll(sysMessages)
        }
        mAdapter = LuckySdkSysMessageDetailAdapter(mSysMessages)
        mAdapter!!.onItemChildClickListener = (this)
        // reverseLayout is true, so item 0 is drawn at the bottom and later items stack above it.
        findViewById<RecyclerView>(R.id.rv_sys_messages)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        findViewById<RecyclerView>(R.id.rv_sys_messages)?.adapter = mAdapter
        scrollToBottom()
    }

    private fun scrollToBottom() {
        // Runs 300 ms after posting, so it acts on the list after the adapter above has been set.
        findViewById<RecyclerView>(R.id.rv_sys_messages)?.postDelayed({
            val layoutManager =
                findViewById<RecyclerView>(R.id.rv_sys_messages).layoutManager as LinearLayoutManager
            layoutManager.stackFromEnd = true
            // With the reverse layout, position 0 is the bottom item, so this jumps straight to
            // the bottom without animating.
            layoutManager.scrollToPositionWithOffset(0, Integer.MIN_VALUE)
            // The list is made visible only after this scroll.
            findViewById<RecyclerView>(R.id.rv_sys_messages).visibility = View.VISIBLE
        }, 300)
    }


    /**
     * Only the two view ids below react; any other child click does nothing.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.tv_popularity -> {
                LuckySdkPopularityActivity.start(this)
                LuckySdkSensorDataUtils.sensorSystemMessage("跳转人气值")
            }
            R.id.tv_withdraw_detail -> {
                LuckySdkWithdrawHistoryActivity.show(this)
                LuckySdkSensorDataUtils.sensorSystemMessage("账单记录")
            }
        }
    }

    /**
     * Only the back button is acted on, but every click passed here is reported to the auto-track
     * helper.
     */
    fun onClick(view: View) {
        if (view.id == R.id.iv_back) {
            finish()
            LuckySdkSensorDataUtils.sensorSystemMessage("返回")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
