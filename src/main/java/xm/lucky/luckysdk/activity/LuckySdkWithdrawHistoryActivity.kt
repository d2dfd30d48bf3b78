/*
 * Shows the withdrawal history screen. show() starts the activity, and onCreate inflates the
 * layout and posts one request for the history. The success callback then either reveals the
 * empty-state frame or fills a vertical list with the returned entries. The status bar setting is
 * applied in both onCreate and onResume, so it is applied again whenever the screen comes back to
 * the foreground. The back icon closes the screen through onClick, which also reports each click
 * to the analytics helper.
 */
package xm.lucky.luckysdk.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.adapter.LuckySdkWithdrawHistoryPageAdapter
import xm.lucky.luckysdk.bean.LuckySdkWithdrawHistoryResponse
import xm.lucky.luckysdk.common.LuckySdkUrlManager
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil

class LuckySdkWithdrawHistoryActivity : Activity() {
    companion object {
        /**
         * No extras are passed, because the screen loads its own data in onCreate.
         */
        fun show(context: Context) {
            val intent = Intent(context, LuckySdkWithdrawHistoryActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LuckySdkStatusBarUtil.setTranslate(this, false)
        setContentView(R.layout.lucky_sdk_activity_withdraw_history)
        // Runs after setContentView so the views looked up in the callback exist; the list is
        // loaded once per creation, not on each resume.
        requestWithdrawHistory()
    }

    override fun onResume() {
        super.onResume()
        LuckySdkStatusBarUtil.setTranslate(this, false)
    }

    /**
     * A null response, or one without data, touches neither view, so both keep the visibility the
     * layout gave them.
     */
    private fun requestWithdrawHistory() {
        LuckySdkRequestUtil.post(
            LuckySdkUrlManager.getWithdrawHistoryUrl(),
            LuckySdkWithdrawHistoryResponse::class.java,
            null,
            { response ->
                response.orElse(null)?.apply {
                    response.orElse(null).data?.apply {
                        // A missing or empty list shows the empty frame and hides the list, e.g.
                        // list = [] gives fl_empty VISIBLE and the RecyclerView GONE.
                        if (list.isNullOrEmpty()) {
                            findViewById<FrameLayout>(R.id.fl_empty)?.visibility =
                                View.VISIBLE
                            findViewById<RecyclerView>(R.id.rv_withdraw_history)?.visibility =
                                View.GONE
                        } else {
                            // The adapter and layout manager are built anew on each response, and
                            // the empty frame is hidden so only one of the two views is visible.
                            val adapter = LuckySdkWithdrawHistoryPageAdapter(this.list)
                            findViewById<RecyclerView>(R.id.rv_withdraw_history)?.layoutManager =
                                LinearLayoutManager(
                                    this@LuckySdkWithdrawHistoryActivity,
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )
                            findViewById<RecyclerView>(R.id.rv_withdraw_history)?.adapter = adapter
                            findViewById<RecyclerView>(R.id.rv_withdraw_history)?.visibility =
                                View.VISIBLE
                            findViewById<FrameLayout>(R.id.fl_empty)?.visibility = View.GONE
                        }

                    }
                }
            },
            null
        )
    }
    fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }
        }
        // Tracking runs after the id check, so every click routed here is reported, not only the
        // back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
