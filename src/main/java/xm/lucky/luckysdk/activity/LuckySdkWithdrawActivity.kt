/*
 * Runs the withdraw screen. On creation it fetches the withdraw detail, fills in the balance and a
 * three-column grid of options, and preselects the first option that still has remaining times.
 * Clicks go by view id through onClick, which inflates the rule, success and guide overlays from
 * ViewStubs on first use and afterwards only toggles their visibility. A withdrawal posts the
 * selected option id; on success it refreshes the detail and shows the success overlay, whose
 * confirm button opens the newbie guide. MMKV flags limit how often the guides appear, and the
 * in-memory flag together with overlay visibility decides what the back button closes.
 */
package xm.lucky.luckysdk.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.adapter.LuckySdkWithdrawOptionAdapter
import xm.lucky.luckysdk.bean.LuckySdkBaseModel
import xm.lucky.luckysdk.bean.LuckySdkWithdrawResponse
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.common.LuckySdkUrlManager
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil

class LuckySdkWithdrawActivity : Activity(), BaseQuickAdapter.OnItemClickListener {
  private var mAdapter: LuckySdkWithdrawOptionAdapter? = null
  private var mWithdrawHistoryInflateView: View? = null
  private var mWithdrawRuleInflateView: View? = null
  private var mWithdrawNewbieGuideInflateView: View? = null
  /**
   * Success overlay, inflated on the first successful withdrawal and afterwards only shown or
   * hidden.
   */
  internal var mWithdrawSuccessInflateView: View? = null
  /**
   * 是否显示过立即提现挽留攻略，默认未显示过
   */
  private var mIsWithdrawNowNewbieGuideShown = false

  /**
   * Rule text from the latest detail response; it is copied into the rule overlay only when that
   * overlay is first inflated.
   */
  private var mWithdrawRule: String? = null

  companion object {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
     */
    fun show(context: Context) {
      val intent = Intent(context, LuckySdkWithdrawActivity::class.java)
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      context.startActivity(intent)

    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.lucky_sdk_activity_withdraw)
    LuckySdkStatusBarUtil.setTranslate(this, false)

    requestWithdrawDetail()
    LuckySdkSensorDataUtils.sensorWithdraw("提现页展示")
  }

  /**
   * Back closes one layer per press: first the newbie guide overlay, then the animated
   * withdraw-now hint, and only then the activity itself.
   */
  override fun onBackPressed() {
    if (mWithdrawNewbieGuideInflateView?.visibility == View.VISIBLE) {
      mWithdrawNewbieGuideInflateView?.visibility = View.GONE
    } else if (mIsWithdrawNowNewbieGuideShown) {
      findViewById<ImageView?>(R.id.iv_withdraw_newbie_guide)?.visibility = View.GONE
      mIsWithdrawNowNewbieGuideShown = false
    } else {
      super.onBackPressed()
    }
  }

  private fun requestWithdrawDetail() {
    LuckySdkRequestUtil.post(
        LuckySdkUrlManager.getWithdrawDetailUrl(),
        LuckySdkWithdrawResponse::class.java,
        null,
        { withdrawResponse ->
          val withdrawResponseData = withdrawResponse.orElse(null)?.data ?: return@post
          val withdrawInfoBean = withdrawResponseData.gold ?: return@post
          val items = withdrawResponseData.list
          if (items.isNullOrEmpty()) {
            return@post
          }
          findViewById<TextView?>(R.id.tv_balance)?.text = withdrawInfoBean.goldPoint.toString()
          findViewById<TextView?>(R.id.tv_balance_money)?.text =
              "≈ " + withdrawInfoBean.exchangeAmount + "元"
          mWithdrawRule = withdrawResponseData.rule

          // Index of the first option with remainingTimes above zero, or -1 if there is none; for
          // example, remaining times [0, 2, 1] give index 1, which the adapter receives as its
          // initial selection.
          var availableItemIndex = -1
          for (i in items.indices) {
            val item: LuckySdkWithdrawResponse.DataBean.ListBean = items[i]
            if (item.remainingTimes > 0) {
              availableItemIndex = i
              break
            }
          }

          // A new adapter is built on every call, including the refresh after a withdrawal, so the
          // selection resets to the first available option.
          mAdapter = LuckySdkWithdrawOptionAdapter(items, availableItemIndex)
          mAdapter?.setOnItemClickListener(this@LuckySdkWithdrawActivity)
          findViewById<RecyclerView?>(R.id.rv_withdraw_options)?.layoutManager =
              GridLayoutManager(this, 3)
          findViewById<RecyclerView?>(R.id.rv_withdraw_options)?.adapter = mAdapter

          // The animated hint is considered only when some option is available and the balance is
          // at least 3000; showWithdrawNowNewbieGuide then applies its own checks.
          if (availableItemIndex >= 0 && withdrawInfoBean.goldPoint >= 3000) {
            showWithdrawNowNewbieGuide()
          }
        }, null)
  }

  /**
   * Only id is sent to the server; amount feeds the analytics event through toFloat, which throws
   * if the text is not numeric.
   */
  private fun requestWithdrawNow(id: Int, amount: String) {
    LuckySdkRequestUtil.post(
        LuckySdkUrlManager.getWithdrawNowUrl(),
        LuckySdkBaseModel::class.java,
        { param ->
          param["id"] = id
        },
        { withdrawResponse ->
          val response = withdrawResponse.orElse(null)
          // A null response and any nonzero code both count as failure; the server message is
          // shown when present, otherwise the default text.
          if (response == null || response.code != 0) {
            Toast.makeText(this, response?.message ?: "提现失败，请您稍后重试", Toast.LENGTH_SHORT).show()
            LuckySdkSensorDataUtils.sensorWithdraw("提现失败")
            return@post
          }

          // Reloads balance and options so the spent option and the new balance show behind the
          // success overlay.
          requestWithdrawDetail()

          // A ViewStub can be inflated only once, so the inflated view is kept and later reshown
          // through its visibility.
          if (mWithdrawSuccessInflateView == null) {
            mWithdrawSuccessInflateView =
                findViewById<ViewStub>(R.id.vs_withdraw_success).inflate()
            mWithdrawSuccessInflateView?.findViewById<TextView?>(R.id.tv_dialog_confirm)
                ?.setOnClickListener {
                  onClick(it)
                  SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
          } else {
            mWithdrawSuccessInflateView?.visibility = View.VISIBLE
          }

          LuckySdkSensorDataUtils.sensorWithdraw("提现成功", "", amount.toFloat())
        }, null)
  }

  private fun showWithdrawNewbieGuide() {
    // The stored flag defaults to true and is cleared only by a tap on ll_newbie_guide, so the
    // overlay returns after each confirmed success until then.
    if (!LuckySdkMMKVUtils.get().getBoolean("showWithdrawNewbieGuide", true)) {
      return
    }
    if (mWithdrawNewbieGuideInflateView == null) {
      mWithdrawNewbieGuideInflateView =
          findViewById<ViewStub>(R.id.vs_withdraw_newbie_guide).inflate()
    } else {
      mWithdrawNewbieGuideInflateView?.setVisibility(View.VISIBLE)
    }
    // A click on the overlay root is passed to onClick by its view id.
    mWithdrawNewbieGuideInflateView?.setOnClickListener {
      onClick(it)
      SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
    mWithdrawNewbieGuideInflateView?.findViewById<LinearLayout?>(R.id.ll_newbie_guide)
        ?.setOnClickListener {
          onClick(it)
          LuckySdkMMKVUtils.get().putBoolean("showWithdrawNewbieGuide", false)
          SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    LuckySdkSensorDataUtils.sensorRookieProcess("出现赚钱攻略文案", 8)
  }

  private fun showWithdrawNowNewbieGuide() {
    // The hint needs a logged-in user, an uncleared stored flag, and no earlier showing in this
    // activity instance; the stored flag is cleared right away, so it stays hidden on later visits
    // while that value is false.
    if (LuckySdk.isLogined() && LuckySdkMMKVUtils.get()
        .getBoolean("showWithdrawNowNewbieGuide", true) && !mIsWithdrawNowNewbieGuideShown) {
      findViewById<ImageView?>(R.id.iv_withdraw_newbie_guide)?.visibility = View.VISIBLE
      // The cast requires the image's drawable to be an AnimationDrawable; the isRunning check
      // avoids restarting an animation that is already playing.
      val anim: AnimationDrawable =
          findViewById<ImageView>(R.id.iv_withdraw_newbie_guide).drawable as AnimationDrawable
      if (!anim.isRunning) {
        anim.start()
      }
      mIsWithdrawNowNewbieGuideShown = true
      LuckySdkMMKVUtils.get().putBoolean("showWithdrawNowNewbieGuide", false)
    }
  }

  /**
   * One dispatcher for every click, keyed by view id; ids that match no branch do nothing except
   * the tracking call at the end.
   */
  fun onClick(v: View?) {
    when (v?.id) {
      R.id.iv_back -> finish()
      R.id.tv_withdraw_history -> {
        LuckySdkWithdrawHistoryActivity.show(this)
      }
      R.id.tv_withdraw_rule -> {
        if (mWithdrawRuleInflateView == null) {
          mWithdrawRuleInflateView = findViewById<ViewStub>(R.id.vs_withdraw_rule).inflate()
          val tvRuleContent =
              mWithdrawRuleInflateView?.findViewById<TextView?>(R.id.tv_rule_content)
          // The rule text is set only if the detail response has already arrived.
          if (mWithdrawRule != null && tvRuleContent != null) {
            tvRuleContent.text = mWithdrawRule
          }
          mWithdrawRuleInflateView?.findViewById<TextView?>(R.id.tv_rule_confirm)
              ?.setOnClickListener {
                onClick(it)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
              }
        } else {
          mWithdrawRuleInflateView?.visibility = View.VISIBLE
        }
        LuckySdkSensorDataUtils.sensorWithdraw("提现须知点击")
      }
      R.id.cl_withdraw_wechat -> {
        // Without a selected option no request is sent and nothing is tracked.
        val selectedItem = mAdapter?.getCurrentSelectedItem()
        if (selectedItem != null) {
          val id = selectedItem.id
          val amount = selectedItem.amount
          requestWithdrawNow(id, amount)
          // The rookie event counts only clicks made while the hint is visible, so visibility is
          // checked before the hint is hidden below.
          if (findViewById<ImageView?>(R.id.iv_withdraw_newbie_guide)?.visibility == View.VISIBLE) {
            LuckySdkSensorDataUtils.sensorRookieProcess("点击【微信提现】按钮", 7)
          }
          mIsWithdrawNowNewbieGuideShown = false
          findViewById<ImageView?>(R.id.iv_withdraw_newbie_guide)?.visibility = View.GONE

          LuckySdkSensorDataUtils.sensorWithdraw("提现按钮点击", "", amount.toFloat())
        }
      }
      R.id.iv_history_close -> {
        mWithdrawHistoryInflateView?.visibility = View.GONE
      }
      R.id.tv_rule_confirm -> {
        mWithdrawRuleInflateView?.visibility = View.GONE
      }
      R.id.tv_dialog_confirm -> {
        mWithdrawSuccessInflateView?.visibility = View.GONE
        showWithdrawNewbieGuide()
        // Records in MMKV that a withdrawal success has been confirmed.
        LuckySdkMMKVUtils.get().putBoolean("isWithdrawSuccess", true)
      }
      R.id.ll_newbie_guide -> {
        LuckySdkPopularityActivity.start(this)
        mWithdrawNewbieGuideInflateView?.visibility = View.GONE
      }
      R.id.rl_withdraw_newbie_guide -> {
        mWithdrawNewbieGuideInflateView?.visibility = View.GONE
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }

  /**
   * Options with no remaining times are ignored, so the selection can move only to available
   * options.
   */
  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    val item: LuckySdkWithdrawResponse.DataBean.ListBean? = mAdapter?.getItem(position)
    if (item == null || item.remainingTimes <= 0) {
      return
    }
    mAdapter?.setSelectedItem(position)
  }
}
