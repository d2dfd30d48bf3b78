/*
 * Shows a scripted task-group chat that reveals one message every two seconds and lets the user
 * open red-packet messages by watching a rewarded video ad. The full script comes from assets and
 * the messages already revealed come from the database; a repeating timer copies the next script
 * entry into the shown list, saves it, and waits while the newest red packet is still unopened.
 * Opening a packet runs a dialog, then an AdWorker, then a detail screen, then marks the chat
 * opened, which lets the timer go on. The header balance is refreshed from the user-info request,
 * can be animated upward after a returned result, and can trigger a one-time withdraw guide.
 */
package xm.lucky.luckysdk.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.model.GuideOptions
import com.app.hubert.guide.model.GuidePage
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener
import com.xmiles.sceneadsdk.adcore.core.AdWorker
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.lucky_sdk_activity_default_chat_detail.*

import unnamed.AndroidSchedulers
import unnamed.DelayedTasks
import unnamed.NewbieGuide
import io.reactivex.schedulers.Schedulers

import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.adapter.LuckySdkDefaultChatDetailAdapter
import xm.lucky.luckysdk.bean.LuckySdkUserInfoResponse
import xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.common.LuckySdkUrlManager
import xm.lucky.luckysdk.qmui.LuckySdkQMUILangHelper
import xm.lucky.luckysdk.utils.LuckySdkAssetUtils
import xm.lucky.luckysdk.utils.LuckySdkDatabaseHelper
import xm.lucky.luckysdk.utils.LuckySdkDisplayUtils
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil
import xm.lucky.luckysdk.widget.LuckySdkAdTipsView
import xm.lucky.luckysdk.widget.LuckySdkLuckyMoneyAnimationView
import xm.lucky.luckysdk.widget.dialog.LuckySdkLuckyMoneyDialog

class LuckySdkDefaultChatDetailActivity : Activity(), BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Profile values start from the launch extras and are replaced with empty-string defaults
     * whenever a user-info response arrives.
     */
    private var mCity: String? = null
    private var mAvatarUrl: String? = null
    private var mNickname: String? = null
    /**
     * Balance in raw coin units; the header shows it divided by 10000, so 25000 is passed to
     * regularizePrice as 2.5.
     */
    var mCoin = 0
    var mAdapter: LuckySdkDefaultChatDetailAdapter? = null
    /**
     * Messages on screen and the adapter's backing list; its size is also the index of the next
     * script entry to reveal.
     */
    var mDefaultChats = ArrayList<LuckySdkChatItem>()
    /**
     * Full scripted conversation; the revealed list is treated as a prefix of it, so entry N here
     * matches row N of the list.
     */
    private var mAllDefaultChats = ArrayList<LuckySdkChatItem>()
    var mWithdrawNewbieGuideController: Controller? = null
    var mIsWithdrawNewbieGuideShown = false
    /**
     * Becomes true only after a user-info response with data, so onResume refreshes nothing until
     * the first request succeeds.
     */
    private var mIsLoaded = false
    /**
     * Coins gained in the screen just returned from; while it is positive, a refresh leaves the
     * header text alone so the count-up animation is not overwritten.
     */
    private var mOffsetCoin = 0
    /**
     * Read by the timer so no messages are appended while the screen is not in the foreground.
     */
    private var mIsPaused = false
    var mVideoAdWorker: AdWorker? = null
    private var mUpdateDisposable: Disposable? = null
    /**
     * Passed to the detail screen: 3 when the ad was not clicked, 1 on the first ad click ever, 2
     * on later ones.
     */
    var mLuckyMoneyType = 3
    var mLuckyMoneyDialog: LuckySdkLuckyMoneyDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //透明状态栏
        LuckySdkStatusBarUtil.setTranslate(this, false)
        setContentView(R.layout.lucky_sdk_activity_default_chat_detail)

        mCity = intent.getStringExtra("city")
        mAvatarUrl = intent.getStringExtra("avatarUrl")
        mNickname = intent.getStringExtra("nickname")
        mCoin = intent.getIntExtra("coin", 0)
        // Shows the launch balance at once, before the user-info request answers.
        tv_top_withdraw_gold?.text = LuckySdkQMUILangHelper.regularizePrice(mCoin / 10000f)

        requestUserInfo()
        setupList()
        createUpdateTask()
        LuckySdkSensorDataUtils.sensorMissionGroup("页面展示")
    }

    override fun onResume() {
        super.onResume()
        mIsPaused = false
        LuckySdkStatusBarUtil.setTranslate(this, false)
        if (mIsLoaded) {
            // Android delivers onActivityResult before onResume, so mOffsetCoin is already set
            // here when returning with a coin gain.
            requestUserInfo(mOffsetCoin <= 0)
            scrollToBottom()
        }
    }

    override fun onPause() {
        super.onPause()
        mIsPaused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the two-second timer so it no longer touches the list or views after the screen is
        // gone.
        mUpdateDisposable?.dispose()
        mUpdateDisposable = null
        mVideoAdWorker?.destroy()
        mVideoAdWorker = null
    }

    override fun onBackPressed() {
        // Back is swallowed while the withdraw guide is up, because the guide page is not
        // cancelable and must be passed by tapping it.
        if (mIsWithdrawNewbieGuideShown) {
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2021 -> {
                mOffsetCoin = data?.getIntExtra("updateCoin", 0) ?: 0
                showLuckyMoneyAnimation()
            }
        }
    }

    private fun showWithdrawNewbieGuide() {
        // The guide shows only when logged in, not yet dismissed (the stored flag defaults to
        // true), not already on screen, and the balance is at least 3000 coins.
        if (!LuckySdk.isLogined()) {
            return
        }
        if (!LuckySdkMMKVUtils.get().getBoolean("showLuckyMoneyDetailWithdrawNewbieGuide", true)) {
            return
        }
        if (mIsWithdrawNewbieGuideShown) {
            return
        }
        if (mCoin < 3000) {
            return
        }
        // Delayed 500 ms on the header view so the target has been laid out before the guide
        // measures it.
        cl_top_withdraw?.postDelayed({
            mIsWithdrawNewbieGuideShown = true
            val fingerOptions = GuideOptions.Builder().setOnClickListener {
                // Tapping the guide clears the stored flag for good, removes the overlay and fires
                // the header's own click handling.
                LuckySdkMMKVUtils.get().putBoolean("showLuckyMoneyDetailWithdrawNewbieGuide", false)
                mIsWithdrawNewbieGuideShown = false
                mWithdrawNewbieGuideController?.remove()
                cl_top_withdraw?.performClick()
                //新手引导
                LuckySdkSensorDataUtils.sensorRookieProcess("点击引导进入提现界面" ,  6)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }.build()
            val fingerPage = GuidePage.newInstance()
                .setLayoutRes(R.layout.lucky_sdk_layout_newbie_guide_finger)
                .setTargetView(cl_top_withdraw, fingerOptions)
                .setCancelable(false)
                .setOnLayoutInflatedListener { view, _ ->
                    val ivFinger = view.findViewById<ImageView>(R.id.iv_newbie_guide_animation) ?: return@setOnLayoutInflatedListener
                    // Moves the animated finger to the parent's right edge, 30 px below the top,
                    // instead of its left constraint.
                    val params = ivFinger.layoutParams as ConstraintLayout.LayoutParams
                    params.topMargin = 30
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    ivFinger.layoutParams = params
                    val anim = ivFinger.drawable as AnimationDrawable
                    if (!anim.isRunning) {
                        anim.start()
                    }
                }
            mWithdrawNewbieGuideController = NewbieGuide.with(this@LuckySdkDefaultChatDetailActivity)
                .setLabel("withdrawNewbieGuide")
                .setAlwaysShow(true)
                .addGuidePage(fingerPage)
                .show()
        }, 500)
    }

    /**
     * With updateWithdraw false, the new balance is stored but the header text is left to the
     * running count-up animation.
     */
    private fun requestUserInfo(updateWithdraw: Boolean = true) {
        LuckySdkRequestUtil.post(LuckySdkUrlManager.getUserInfoUrl(),
            LuckySdkUserInfoResponse::class.java,
            null,
            {
                // Returns quietly when the response or its data is absent, leaving every field and
                // mIsLoaded unchanged.
                val response = it.orElse(null) ?: return@post
                val data = response.data ?: return@post
                mIsLoaded = true
                mCity = data.city ?: ""
                mAvatarUrl = data.avatarUrl ?: ""
                mNickname = data.nickname ?: ""
                mCoin = data.coin
                // The server balance already holds the gain, so the pending offset is cleared to
                // avoid counting it twice.
                mOffsetCoin = 0
                if (updateWithdraw) {
                    tv_top_withdraw_gold?.text = LuckySdkQMUILangHelper.regularizePrice(mCoin / 10000f)
                }
                showWithdrawNewbieGuide()
            },
            null
        )
    }

    private fun setupList() {
        mDefaultChats.clear()
        mAllDefaultChats.clear()
        // The script is built with the profile values known at this point, which are the launch
        // extras because this runs right after requestUserInfo is started.
        mAllDefaultChats = LuckySdkAssetUtils.getAllDefaultChatList(mAvatarUrl ?: "", mNickname ?: "")
        // Rows saved by earlier visits are shown at once, so the timer resumes from where the user
        // left off.
        mDefaultChats.addAll(LuckySdkDatabaseHelper.getAllDefaultChat())
        mAdapter = LuckySdkDefaultChatDetailAdapter(mDefaultChats)
        mAdapter?.setOnItemChildClickListener(this)
        rv_chat_list?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_chat_list?.adapter = mAdapter
        scrollToBottom()
    }

    private fun createUpdateTask() {
        mUpdateDisposable?.dispose()
        // Fires first at once and then every two seconds on an io thread, with each tick handled
        // on the main thread so the list can be changed safely.
        Observable.interval(0, 2, TimeUnit.SECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Keeps the handle so onDestroy, or a later call of this method, can stop the
                    // timer.
                    mUpdateDisposable = d
                }

                override fun onNext(t: Long) {
                    if (mIsPaused) {
                        return
                    }
                    // Skips the tick while the list can still scroll down (the user has scrolled
                    // up), so new rows don't pull the view away.
                    if (canScrollToBottom()) {
                        return
                    }
                    val appendChatNum = mDefaultChats.size
                    val allChatNum = mAllDefaultChats.size
                    // Stops the timer for good once every script entry is shown or the script is
                    // empty; for example, 12 shown of 12 disposes it.
                    if (allChatNum <= 0 || appendChatNum < 0 || appendChatNum >= allChatNum) {
                        mUpdateDisposable?.dispose()
                        return
                    }
                    // wait until the last red packet has been opened
                    if (mDefaultChats.isNotEmpty() && mDefaultChats.last().isRedPackageMessage()
                        && !mDefaultChats.last().isLuckyMoneyOpened) {
                        return
                    }
                    // Reveals the entry whose index equals the current count, then saves it so the
                    // next visit restores it.
                    val chatItem = mAllDefaultChats[appendChatNum]
                    mDefaultChats.add(chatItem)
                    mAdapter?.notifyItemRangeInserted(appendChatNum, 1)
                    LuckySdkDatabaseHelper.insertDefaultChatList(chatItem)
                    scrollToBottom()
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Returns true when the list can still move down, and also when the view is missing.
     */
    private fun canScrollToBottom(): Boolean {
        return rv_chat_list?.canScrollVertically(1) ?: true
    }

    private fun scrollToBottom() {
        // Posted 100 ms later so the adapter has laid out the rows just inserted before jumping to
        // the last one.
        rv_chat_list?.postDelayed({
            val chatNum = mDefaultChats.size
            // An empty list still targets position 0.
            val lastPosition = if (chatNum > 0) {
                chatNum - 1
            } else {
                0
            }
            val lm = rv_chat_list.layoutManager as LinearLayoutManager
            // Stacking from the end keeps a short conversation pinned to the bottom of the screen.
            lm.stackFromEnd = true
            // INVALID_OFFSET applies no explicit offset, so the manager chooses the alignment.
            lm.scrollToPositionWithOffset(lastPosition, LinearLayoutManager.INVALID_OFFSET)
            // The list is made visible here, after the first jump, so it doesn't first show at the
            // top.
            rv_chat_list.visibility = View.VISIBLE
        }, 100)
    }

    /**
     * Flies a coin from the screen centre to the header icon and counts the balance text up by
     * mOffsetCoin, without changing mCoin itself.
     */
    private fun showLuckyMoneyAnimation() {
        val width = iv_top_withdraw_gold.measuredWidth
        val height = iv_top_withdraw_gold.measuredHeight
        // Screen size from LuckySdkDisplayUtils; halving gives the start point, e.g. 1080x1920
        // starts at (540, 960).
        val centerX = LuckySdkDisplayUtils.getScreenWidth().toFloat() / 2
        val centerY = LuckySdkDisplayUtils.getScreenHeight().toFloat() / 2
        val iconLocation = IntArray(2)
        iv_top_withdraw_gold?.getLocationInWindow(iconLocation)
        // Ends the flying coin half a view size up and left of the header icon's window
        // position. For example, an icon at (600, 80) sized 40x40 ends at (580, 60).
        val iconX = iconLocation[0].toFloat() - width / 2
        val iconY = iconLocation[1].toFloat() - height / 2

        iv_lucky_money_animation?.startAnimation(centerX, centerY, iconX, iconY)
        // With mCoin 25000 and mOffsetCoin 5000 the text counts from 2.5 to 3.0 in the same 2000
        // ms as the pulse.
        val updateAnimator = ValueAnimator.ofInt(mCoin, mOffsetCoin + mCoin).apply {
            addUpdateListener {
                val value = it.animatedValue as Int
                tv_top_withdraw_gold?.text = LuckySdkQMUILangHelper.regularizePrice(value / 10000f)
            }
        }
        // Eight keyframes spread over the 2000 ms duration make two pulses of the icon between 1.2
        // and 0.8 scale.
        val scaleXAnimator = ObjectAnimator.ofFloat(iv_top_withdraw_gold_animation, "scaleX",
            1.2f, 1.0f, 0.8f, 1.0f, 1.2f, 1.0f, 0.8f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(iv_top_withdraw_gold_animation, "scaleY",
            1.2f, 1.0f, 0.8f, 1.0f, 1.2f, 1.0f, 0.8f, 1.0f)
        val animatorSet = AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator, updateAnimator)
            duration = 2000
            // The 1500 ms delay gives the flying coin time to arrive before the count and pulse
            // begin.
            startDelay = 1500
        }
        animatorSet.start()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.cl_chat_lucky_money -> {
                // The chat is captured for the ad callbacks, which may run long after this click.
                val chat = mAdapter?.getItem(position)
                val avatarUrl = chat?.avatarUrl ?: ""
                val nickname = chat?.nickname ?: ""
                mLuckyMoneyDialog = LuckySdkLuckyMoneyDialog(this, "任务群", avatarUrl, nickname, { it ->
                    mLuckyMoneyType = 3
                    val adWorkerParams = AdWorkerParams()
                    adWorkerParams.setBannerContainer(null)
                    // A worker left from an earlier packet is released before it is replaced.
                    mVideoAdWorker?.destroy()
                    // Built on the open button of the dialog; the worker shows itself as soon as
                    // loading finishes.
                    mVideoAdWorker = AdWorker(this, SceneAdRequest("2134"), adWorkerParams, object : AdListener(){
                        override fun onAdLoaded() {
                            mVideoAdWorker?.show(this@LuckySdkDefaultChatDetailActivity)
                        }

                        override fun onAdShowed() {
                            // The dialog is closed once the ad is showing, or when it fails, so it
                            // never stays over the ad.
                            if (mLuckyMoneyDialog?.isShowing == true) {
                                mLuckyMoneyDialog?.closeDialog()
                            }
                            // One second later, a tip view is added to the top screen's content
                            // only when that screen is live and its class name lacks "LuckySdk",
                            // so it lands on the ad's screen and not on this module's own screens.
                            DelayedTasks.postDelayed({
                                val topActivity = ActivityUtils.getTopActivity()
                                if (topActivity != null && topActivity.window != null
                                    && !topActivity.isDestroyed && !topActivity.isFinishing) {
                                    val activityName = topActivity.localClassName
                                    if (!activityName.contains("LuckySdk")) {
                                        val container = ActivityUtils.getTopActivity().window.findViewById<ViewGroup>(android.R.id.content)
                                        val adTipsView = LuckySdkAdTipsView(ActivityUtils.getTopActivity().applicationContext)
                                        adTipsView.setContent(getString(R.string.lucky_sdk_text_ad_tips))
                                        container.addView(adTipsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        LuckySdkSensorDataUtils.trackShowAdTips()
                                    }
                                }
                            }, 1000)
                        }

                        override fun onAdFailed(msg: String?) {
                            if (mLuckyMoneyDialog?.isShowing == true) {
                                mLuckyMoneyDialog?.closeDialog()
                            }
                        }

                        override fun onAdClicked() {
                            // The stored flag defaults to true, so only the very first ad click
                            // gives type 1; it is then written false for good.
                            val isFirstOpenLuckyMoney = LuckySdkMMKVUtils.get().getBoolean("isFirstOpenLuckyMoney", true)
                            mLuckyMoneyType = if (isFirstOpenLuckyMoney) {
                                1
                            } else {
                                2
                            }
                            LuckySdkMMKVUtils.get().putBoolean("isFirstOpenLuckyMoney", false)
                        }

                        override fun onAdClosed() {
                            if (chat != null) {
                                // The ad's reported price is passed on as the income, 0.0 when no
                                // ad data exists.
                                val incomeCoin = mVideoAdWorker?.adData?.price ?: 0.0
                                // The detail screen gets the coins from before this packet; any
                                // gain comes back through onActivityResult.
                                LuckySdkLuckyMoneyDetailActivity.show(this@LuckySdkDefaultChatDetailActivity,
                                    chat.id,
                                    mCoin,
                                    incomeCoin,
                                    chat.avatarUrl ?: "",
                                    chat.nickname ?: "",
                                    2,
                                    mLuckyMoneyType,
                                    "任务群")
                            }
                            val videoAdTimes = LuckySdkMMKVUtils.get().getInt("videoAdTimes")
                            LuckySdkMMKVUtils.get().putInt("videoAdTimes", videoAdTimes + 1)

                            // Marking the row opened and saving it is what lets the timer reveal
                            // more, since it waits while the newest packet is unopened.
                            val chatItem = mAdapter?.getItem(position) ?: return
                            mDefaultChats[position].isLuckyMoneyOpened = true
                            LuckySdkDatabaseHelper.updateLuckyMoneyState(chatItem)
                            mAdapter?.notifyItemChanged(position)
                        }

                    })
                    // Loading starts right after building the worker; showing happens later in
                    // onAdLoaded.
                    mVideoAdWorker?.load()
                    //视频激励
                    LuckySdkSensorDataUtils.sensorIncentiveVideo("红包弹窗点击开启（激励）", "任务群")
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                })
                mLuckyMoneyDialog?.showDialog()
                //视频激励
                LuckySdkSensorDataUtils.sensorIncentiveVideo("红包点击", "任务群")
                LuckySdkSensorDataUtils.sensorIncentiveVideo("红包弹窗展示", "任务群")
            }
        }
    }

    /**
     * Public and taking a View so it can serve as a click handler; the back button finishes the
     * screen, the header opens withdrawal.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.cl_top_withdraw -> {
                //提现入口（任务群）
                LuckySdk.showWithdraw()
                LuckySdkSensorDataUtils.sensorWithdraw("入口点击", "任务群")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object {

        /**
         * Extra keys must match the ones read in onCreate; a missing coin extra is read as 0.
         */
        fun show(context: Context, city: String?, avatarUrl: String?, nickname: String?, coin: Int) {
            val intent = Intent(context, LuckySdkDefaultChatDetailActivity::class.java)
            intent.putExtra("city", city)
            intent.putExtra("avatarUrl", avatarUrl)
            intent.putExtra("nickname", nickname)
            intent.putExtra("coin", coin)
            context.startActivity(intent)
        }
    }
}
