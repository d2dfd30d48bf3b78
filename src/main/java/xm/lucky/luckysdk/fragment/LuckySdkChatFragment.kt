/*
 * Builds a three-slot chat list (default group, local group, system messages) from the local
 * database, keeps it current by polling the server, and manages a floating piggy bank cover with
 * its dialog and countdown. Setup runs init, which shows the list from the database and requests
 * user info and system config. The config response sets the polling period and starts the interval
 * task, and each tick fetches new chat records and system messages, stores them, and refreshes one
 * slot. A successful user info response refreshes slot 0 and requests the piggy bank, whose
 * response builds the floating cover, the guide finger and either a claim button or a countdown.
 * mToLogin, mIsLoaded and mUpdateNow decide what onResume fetches again.
 */
package xm.lucky.luckysdk.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.app.hubert.guide.core.Controller
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.lucky_sdk_fragment_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AndroidSchedulers
import unnamed.OnItemClickListener
import io.reactivex.schedulers.Schedulers

import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.activity.LuckySdkDefaultChatDetailActivity
import xm.lucky.luckysdk.activity.LuckySdkLocalChatDetailActivity
import xm.lucky.luckysdk.activity.LuckySdkPopularityActivity
import xm.lucky.luckysdk.activity.LuckySdkSysMessageDetailActivity
import xm.lucky.luckysdk.adapter.LuckySdkChatAdapter
import xm.lucky.luckysdk.bean.LuckySdkBaseModel
import xm.lucky.luckysdk.bean.LuckySdkChatListResponse
import xm.lucky.luckysdk.bean.LuckySdkPiggyBankResponse
import xm.lucky.luckysdk.bean.LuckySdkSysConfigResponse
import xm.lucky.luckysdk.bean.LuckySdkSysMessageResponse
import xm.lucky.luckysdk.bean.LuckySdkUserInfoResponse
import xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.common.LuckySdkUrlManager
import xm.lucky.luckysdk.event.LuckySdkCocosEvent
import xm.lucky.luckysdk.qmui.LuckySdkQMUILangHelper
import xm.lucky.luckysdk.utils.LuckySdkDatabaseHelper
import xm.lucky.luckysdk.utils.LuckySdkDateTimeUtils
import xm.lucky.luckysdk.utils.LuckySdkDisplayUtils
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil
import xm.lucky.luckysdk.widget.LuckySdkBannerView
import xm.lucky.luckysdk.widget.LuckySdkLuckyMoneyAnimationView
import xm.lucky.luckysdk.widget.dialog.LuckySdkPiggyBankDialog

/**
 * Receives header clicks through View.OnClickListener, chat row clicks through the
 * BaseQuickAdapter listener and banner page clicks through OnItemClickListener.
 */
class LuckySdkChatFragment : Fragment(), View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnItemClickListener {

    // 是否显示了新手引导
    var mIsNewbieGuideShown = false
    var mNewbieGuideController: Controller? = null

    // 是否显示了储钱罐遮罩
    var mIsPiggyBankCoverShown = false
    /**
     * Nothing in this class assigns these four views, so each use goes through a safe call and
     * does nothing while they are null.
     */
    var mPiggyBankCoverView: LottieAnimationView? = null
    var ivPiggyBankCoverFinger: ImageView? = null
    var tvPiggyBankCoverCountDown: TextView? = null
    var ivPiggyBankCoverConfirm: ImageView? = null

    // 用户是否到登录页面了
    private var mToLogin = false
    /**
     * Set in onPause and cleared in onResume; polling ticks skip their requests while it is true.
     */
    private var mIsPaused = false
    /**
     * Becomes true after the first user info response with data, and only then does onResume fetch
     * user info again.
     */
    private var mIsLoaded = false
    private var mAvatarUrl: String? = null
    private var mNickname: String? = null
    private var mCity: String? = null
    /**
     * Shown divided by 10000, so 25000 is displayed as regularizePrice(2.5f).
     */
    private var mCoin = 0
    /**
     * Polling period in seconds; a positive number from the system config replaces it.
     */
    private var mUpdateTime = 60L
    /**
     * True when the latest tick arrived while paused, which makes the next onResume rebuild the
     * list and poll at once.
     */
    private var mUpdateNow = false
    private var mUpdateDisposable: Disposable? = null
    private var mChatAdapter: LuckySdkChatAdapter? = null
    /**
     * Slot order is fixed: index 0 is the default group, 1 the local group, 2 the system messages.
     * The adapter is built over this list, and the setup methods write to these indices.
     */
    private val mAllChatList = ArrayList<LuckySdkChatItem>()
    /**
     * Adds up new local records across polls until the local group row is tapped; for example,
     * batches of 3 and 2 show 5.
     */
    private var mUnreadChatCount = 0

    // 储钱罐状态
    private var mPiggyBankStatus = false
    private var mCountDownTimer: CountDownTimer? = null
    private var mPiggyBankDialog: LuckySdkPiggyBankDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lucky_sdk_fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sends an analytics event each time the view is created, not only the first time.
        LuckySdkSensorDataUtils.sensorIntoGame("成功进入游戏首页")
        // EventBus throws on a second register of the same subscriber; onDestroyView unregisters
        // it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        LuckySdkStatusBarUtil.setTranslate(requireActivity(), false)
        init()
    }

    /**
     * Bails out before attach because requireActivity would throw. When the cover exists it flips
     * its state: a shown cover is hidden, and a hidden one is shown.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isAdded) {
            return
        }
        if (isVisibleToUser) {
            LuckySdkStatusBarUtil.setTranslate(requireActivity(), false)
        }
        if (!mIsPiggyBankCoverShown) {
            return
        }
        // EasyFloat.isShow returns a nullable Boolean, so the comparison with true treats null as
        // not shown.
        if (EasyFloat.isShow(requireActivity(), "LuckySdkPiggyBankCover") == true) {
            EasyFloat.hide(requireActivity(), "LuckySdkPiggyBankCover")
        } else {
            EasyFloat.show(requireActivity(), "LuckySdkPiggyBankCover")
        }
    }

    /**
     * Restarts the banner and rebuilds the list from the database once an avatar is known, then
     * fetches again depending on login and load state.
     */
    override fun onResume() {
        super.onResume()
        mIsPaused = false
        cb_chat_banner?.startTurning()
        // 已有头像时刷新消息列表
        if (!TextUtils.isEmpty(mAvatarUrl)) {
            setupChatList()
        }
        // Returning from the login page: after 500 ms, user info and config are fetched again, and
        // the config response restarts polling. Nothing is posted when the banner view is null.
        if (mToLogin) {
            cb_chat_banner?.postDelayed({
                requestUserInfo()
                requestSysConfig()
            }, 500)
        } else if (mIsLoaded) {
            requestUserInfo()
            if (mUpdateNow) {
                setupChatList()
                requestChatList()
                requestSysMessage()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Polling ticks check this flag and skip their requests while the fragment is paused.
        mIsPaused = true
        cb_chat_banner?.stopTurning()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops polling, the piggy bank countdown and the events, so nothing touches views after
        // the view is gone.
        mUpdateDisposable?.dispose()
        mUpdateDisposable = null
        mCountDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sets mToLogin when not logged in so onResume fetches again later. The list is shown from the
     * database at once, and network responses update it afterwards.
     */
    private fun init() {
        if (!LuckySdk.isLogined()) {
            LuckySdk.showAuthWeChat()
            mToLogin = true
        }
        // Cached city, with a fixed fallback when none was stored; it is used when converting chat
        // records.
        mCity = LuckySdkMMKVUtils.get().getString("city", "红包")
        initBanner()
        setupChatList()
        requestUserInfo()
        requestSysConfig()
        // Only this header view is wired here; onClick handles it by id.
        cl_top_withdraw.setOnClickListener(this)
    }

    /**
     * Runs only when logged in, and only while the stored guide flag is still true (it defaults to
     * true). The flag is set before posting, so polls that call this again post the guide only
     * once. While the flag stays true, polling ticks skip their requests.
     */
    private fun showNewbieGuide() {
        if (!LuckySdk.isLogined()) {
            return
        }
        if (LuckySdkMMKVUtils.get().getBoolean("showChatNewbieGuide", true) && !mIsNewbieGuideShown) {
            mIsNewbieGuideShown = true
            // Delayed 500 ms on the list view; nothing is posted when the list view is null.
            rv_chat_list?.postDelayed(NewbieGuideRunnable(this), 500L)
        }
    }

    /**
     * Three local pages. onItemClick acts on positions 0 and 1 only, so the third page has no
     * click action.
     */
    private fun initBanner() {
        val localImages = ArrayList<Int>()
        localImages.add(R.mipmap.lucky_sdk_img_banner1)
        localImages.add(R.mipmap.lucky_sdk_img_banner2)
        localImages.add(R.mipmap.lucky_sdk_img_banner3)

        val convenientBanner = cb_chat_banner.setPages(BannerHolderCreator(), localImages)
            .setPageIndicator(
                intArrayOf(
                    R.drawable.lucky_sdk_ic_page_indicator,
                    R.drawable.lucky_sdk_ic_page_indicator_focused
                )
            )
            .setOnItemClickListener(this)
        convenientBanner.setOnPageChangeListener(BannerPageChangeListener())
    }

    // 从本地数据库组装消息列表
    private fun setupChatList() {
        // Adds one entry per slot: the latest stored item when the count is above zero, else a
        // built-in first item. If a count is positive but the latest item is null, that slot is
        // left out, the list gets shorter and later entries move to lower indices.
        mAllChatList.clear()

        // 添加 默认群
        val defaultCount = LuckySdkDatabaseHelper.getDefaultChatCount()
        if (defaultCount > 0) {
            val defaultChatItem = LuckySdkDatabaseHelper.getLastDefaultChat()
            if (null != defaultChatItem) {
                mAllChatList.add(defaultChatItem)
            }
        } else {
            mAllChatList.add(LuckySdkChatItem.getFirstDefaultChat())
        }

        // 添加 本地群
        val localCount = LuckySdkDatabaseHelper.getLocalChatCount()
        if (localCount > 0) {
            val localChatItem = LuckySdkDatabaseHelper.getLastLocalChat()
            if (null != localChatItem) {
                mAllChatList.add(localChatItem)
            }
        } else {
            mAllChatList.add(LuckySdkChatItem.getFirstLocalChat())
        }

        // 添加 系统消息
        val sysCount = LuckySdkDatabaseHelper.getSysMessageCount()
        if (sysCount > 0) {
            val sysMessageItem = LuckySdkDatabaseHelper.getLastSysMessage()
            if (null != sysMessageItem) {
                mAllChatList.add(sysMessageItem)
            }
        } else {
            mAllChatList.add(LuckySdkChatItem.getFirstSysMessage())
        }

        // Uses the default index, which refreshes every row.
        updateChatAdapter()
    }

    // 更新 默认群消息
    private fun setupDefaultChatList() {
        val defaultChatItem = LuckySdkDatabaseHelper.getLastDefaultChat()
        if (null != defaultChatItem) {
            if (mAllChatList.isEmpty()) {
                mAllChatList.add(defaultChatItem)
            } else {
                mAllChatList[0] = defaultChatItem
            }
        }
        updateChatAdapter(0)
    }

    // 更新 本地群消息
    private fun setupLocalChatList() {
        val localChatItem = LuckySdkDatabaseHelper.getLastLocalChat()
        if (null != localChatItem) {
            if (mAllChatList.size < 2) {
                mAllChatList.add(localChatItem)
            } else {
                mAllChatList[1] = localChatItem
            }
            updateChatAdapter(1)
        }
    }

    // 更新 系统消息
    private fun setupSysMessageList() {
        val sysMessageItem = LuckySdkDatabaseHelper.getLastSysMessage()
        if (null != sysMessageItem) {
            if (mAllChatList.size < 3) {
                mAllChatList.add(sysMessageItem)
            } else {
                mAllChatList[2] = sysMessageItem
            }
            updateChatAdapter(2)
        }
    }

    /**
     * The first call for a list view (a recreated view has none attached) only creates the
     * adapter over mAllChatList and attaches it; the index is ignored. Later calls refresh one
     * slot when the index is in range, and everything otherwise (the default is -1).
     */
    private fun updateChatAdapter(index: Int = -1) {
        // Also runs after the view is recreated, when the new RecyclerView has no adapter yet, so
        // a new adapter is built and attached.
        if (null == mChatAdapter || rv_chat_list?.adapter == null) {
            mChatAdapter = LuckySdkChatAdapter(mAllChatList)
            mChatAdapter?.onItemClickListener = this
            rv_chat_list?.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            rv_chat_list?.adapter = mChatAdapter
        } else if (index >= 0 && index < mAllChatList.size) {
            // setData fills the slot, but notifyDataSetChanged still redraws every row.
            mChatAdapter?.setData(index, mAllChatList[index])
            mChatAdapter?.notifyDataSetChanged()
        } else {
            mChatAdapter?.notifyDataSetChanged()
        }
    }

    // 申请用户信息
    private fun requestUserInfo(updateWithdraw: Boolean = true) {
        LuckySdkRequestUtil.post(LuckySdkUrlManager.getUserInfoUrl(), LuckySdkUserInfoResponse::class.java, null,
            {
                val userInfoResponse = it.orElse(null)
                val userInfoModel = userInfoResponse?.getData()
                if (null != userInfoModel) {
                    mToLogin = false
                    mIsLoaded = true
                    LuckySdk.updateLoginStatus(true)
                    mAvatarUrl = userInfoModel.getAvatarUrl() ?: ""
                    mNickname = userInfoModel.getNickname() ?: ""
                    mCity = userInfoModel.getCity() ?: "红包"
                    mCoin = userInfoModel.getCoin()
                    if (updateWithdraw) {
                        // For example, a coin value of 12345 shows as regularizePrice(1.2345f).
                        tv_top_withdraw_gold?.text = LuckySdkQMUILangHelper.regularizePrice(mCoin / 10000f)
                    }
                    LuckySdkMMKVUtils.get().putString("city", mCity)
                    setupDefaultChatList()
                    requestPiggyBank()
                } else if (null != userInfoResponse && userInfoResponse.getCode() == -1) {
                    LuckySdk.updateLoginStatus(false)
                    LuckySdk.showAuthWeChat()
                    mToLogin = true
                }
            }, null)
    }

    // 请求消息列表
    private fun requestChatList() {
        val lastRecordId = LuckySdkMMKVUtils.get().getString("chatLastId", "0")
        LuckySdkRequestUtil.post(LuckySdkUrlManager.getChatListUrl(), LuckySdkChatListResponse::class.java,
            { params -> params.put("last_record_id", lastRecordId) },
            {
                val chatListResponse = it.orElse(null)
                val chatListModel = chatListResponse?.getData()
                if (null != chatListModel && !TextUtils.isEmpty(chatListModel.getLastRecordId())) {
                    chatListModel.getRecords()?.let { records ->
                        if (records.isNotEmpty()) {
                            LuckySdkMMKVUtils.get().putString("chatLastId", chatListModel.getLastRecordId())
                            val chatList = ArrayList<LuckySdkChatItem>()
                            for (bean in records) {
                                chatList.add(LuckySdkChatItem.exchangeLocalChat(mCity, mAvatarUrl, mNickname, bean))
                            }
                            LuckySdkDatabaseHelper.insertLocalChatList(chatList)
                            setupLocalChatList()
                            showNewbieGuide()
                            // The badge accumulates, unlike the system message badge, which shows
                            // only the size of the latest batch.
                            mUnreadChatCount += chatList.size
                            mChatAdapter?.updateLocalChatUnreadCount(mUnreadChatCount)
                        }
                    }
                }
            }, null)
    }

    // 请求系统消息
    private fun requestSysMessage() {
        val lastNoticeId = LuckySdkMMKVUtils.get().getString("sysMessageLastId", "0")
        LuckySdkRequestUtil.post(LuckySdkUrlManager.getSysMessageListUrl(), LuckySdkSysMessageResponse::class.java,
            { params -> params.put("last_notice_id", lastNoticeId) },
            {
                val sysMessageResponse = it.orElse(null)
                val sysMessageModel = sysMessageResponse?.getData()
                if (null != sysMessageModel && !TextUtils.isEmpty(sysMessageModel.getLastId())) {
                    sysMessageModel.getContent()?.let { content ->
                        if (content.isNotEmpty()) {
                            LuckySdkMMKVUtils.get().putString("sysMessageLastId", sysMessageModel.getLastId())
                            val sysMessageList = ArrayList<LuckySdkChatItem>()
                            for (bean in content) {
                                sysMessageList.add(LuckySdkChatItem.exchangeSysMessage(bean))
                            }
                            LuckySdkDatabaseHelper.insertSysMessageList(sysMessageList)
                            setupSysMessageList()
                            mChatAdapter?.updateSysMessageUnreadCount(sysMessageList.size)
                            LuckySdkSensorDataUtils.sensorSystemMessage("收到消息")
                        }
                    }
                }
            }, null)
    }

    // 请求系统配置
    private fun requestSysConfig() {
        LuckySdkRequestUtil.post(LuckySdkUrlManager.getSysConfigUrl(), LuckySdkSysConfigResponse::class.java, null,
            {
                val sysConfigResponse = it.orElse(null)
                val sysConfigModel = sysConfigResponse?.getData()
                if (null != sysConfigModel && !TextUtils.isEmpty(sysConfigModel.getParam())) {
                    try {
                        val updateTime = sysConfigModel.getParam().toLong()
                        if (updateTime > 0) {
                            mUpdateTime = updateTime
                            LuckySdkMMKVUtils.get().putLong("updateTime", mUpdateTime)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Each call disposes the running interval and starts a new one, so a config fetch
                // on resume or on an event restarts the timer.
                createUpdateTask()
            }, null)
    }

    // 申请储钱罐
    private fun requestPiggyBank() {
        LuckySdkRequestUtil.post(LuckySdkUrlManager.getPiggyBankUrl(), LuckySdkPiggyBankResponse::class.java, null,
            {
                mPiggyBankStatus = false
                val piggyBankModel = it.orElse(null)?.getData()
                piggyBankModel?.getPoint()?.let { point ->
                    mPiggyBankStatus = piggyBankModel.getStatus() == 1 && point > 0
                    showPiggyBankCoverView(point)
                    setupPiggyBankCoverFingerAnimation()
                    setupPiggyBankCoverView()
                }
            }, null)
    }

    // 储钱罐申请增加金钱
    private fun requestPiggyBankAddPoint(offsetPoint: Int) {
        LuckySdkRequestUtil.post(LuckySdkUrlManager.getPiggyBankAddPointUrl(), LuckySdkBaseModel::class.java, null,
            {
                val res = it.orElse(null)
                if (null != res && res.getCode() == 0) {
                    requestUserInfo(false)
                    showLuckyMoneyAnimation(offsetPoint)
                }
            }, null)
    }

    /**
     * Does nothing when not logged in. The first tick fires at once, then one every mUpdateTime
     * seconds, for example at 0, 30 and 60 s for a period of 30. Ticks are computed on the io
     * scheduler and delivered on the main thread.
     */
    private fun createUpdateTask() {
        // 如果用户尚未登录，则不请求任务接口
        if (!LuckySdk.isLogined()) {
            return
        }
        mUpdateDisposable?.dispose()
        Observable.interval(0, mUpdateTime, TimeUnit.SECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Keeps the handle so the next call and onDestroyView can stop this interval.
                    mUpdateDisposable = d
                }

                override fun onNext(t: Long) {
                    // Records whether this tick was skipped because of a pause. A tick skipped
                    // because the guide is shown leaves it false, so onResume does not catch up
                    // for that tick.
                    mUpdateNow = mIsPaused
                    if (!mIsPaused && !mIsNewbieGuideShown) {
                        requestChatList()
                        requestSysMessage()
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    // 显示储钱罐悬浮窗
    private fun showPiggyBankCoverView(point: Int) {
        if (!LuckySdkDateTimeUtils.isToday(LuckySdkMMKVUtils.get().getLong("lastShowPiggyBankDialogShownTime"))) {
            if (mPiggyBankStatus) {
                showPiggyBankDialog(point)
            }
        }
        if (EasyFloat.isShow(requireActivity(), "LuckySdkPiggyBankCover") != true && !mIsPiggyBankCoverShown) {
            EasyFloat.with(requireActivity())
                .setSidePattern(SidePattern.RESULT_SIDE)
                .setTag("LuckySdkPiggyBankCover")
                .setLayout(R.layout.lucky_sdk_layout_piggy_bank_cover, PiggyBankCoverLayout(this, point))
                .setGravity(Gravity.END or Gravity.BOTTOM, 0, -300)
                .show()
        }
    }

    // 开启储钱罐悬浮窗动效
    fun setupPiggyBankCoverAnimation() {
        mPiggyBankCoverView?.cancelAnimation()
        mPiggyBankCoverView?.imageAssetsFolder = "lottie/piggyBankCover/images"
        mPiggyBankCoverView?.setAnimation("lottie/piggyBankCover/data.json")
        mPiggyBankCoverView?.repeatCount = LottieDrawable.INFINITE
        mPiggyBankCoverView?.playAnimation()
    }

    // 开启储钱罐新手指引动效
    private fun setupPiggyBankCoverFingerAnimation() {
        // 新手指引展示完毕后，查看储钱罐是否为首次展现
        val isChatNewbieGuideDone = !LuckySdkMMKVUtils.get().getBoolean("showChatNewbieGuide", true)
        val showPiggyBankCoverNewbieGuide = LuckySdkMMKVUtils.get().getBoolean("showPiggyBankCoverNewbieGuide", true)
        if (isChatNewbieGuideDone && showPiggyBankCoverNewbieGuide) {
            ivPiggyBankCoverFinger?.let {
                it.visibility = View.VISIBLE
                val animDrawable = it.drawable as AnimationDrawable
                if (!animDrawable.isRunning) {
                    animDrawable.start()
                }
                LuckySdkSensorDataUtils.sensorGoldenPig("储钱罐首次出现", 1)
            }
        } else {
            ivPiggyBankCoverFinger?.visibility = View.GONE
        }
    }

    // 开启储钱罐内部布局
    private fun setupPiggyBankCoverView() {
        ivPiggyBankCoverConfirm?.visibility = if (mPiggyBankStatus) View.VISIBLE else View.GONE
        tvPiggyBankCoverCountDown?.visibility = if (mPiggyBankStatus) View.GONE else View.VISIBLE
        if (!mPiggyBankStatus) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
            val countDownTime = LuckySdkDateTimeUtils.getPiggyBankCountDownTime()
            mCountDownTimer = PiggyBankCountDownTimer(this, countDownTime, countDownTime, 1000L)
            mCountDownTimer?.start()
        }
    }

    // 显示储钱罐弹窗
    fun showPiggyBankDialog(point: Int) {
        if (ivPiggyBankCoverFinger?.visibility == View.VISIBLE) {
            LuckySdkSensorDataUtils.sensorRookieProcess("首次点击储钱罐", 9)
        }
        // 点击后关闭新手指引
        ivPiggyBankCoverFinger?.visibility = View.INVISIBLE
        mPiggyBankDialog?.closeDialog()
        mPiggyBankDialog = LuckySdkPiggyBankDialog(requireActivity(), mCoin, point, mPiggyBankStatus, View.OnClickListener {
            mPiggyBankDialog?.closeDialog()
            requestPiggyBankAddPoint(point)
        })
        mPiggyBankDialog?.showDialog()
        LuckySdkSensorDataUtils.sensorGoldenPig("储钱罐弹窗展示", 3)
        LuckySdkMMKVUtils.get().putBoolean("showPiggyBankCoverNewbieGuide", false)
        LuckySdkMMKVUtils.get().putLong("lastShowPiggyBankDialogShownTime", System.currentTimeMillis())
    }

    // 储钱罐增加钱之后的动效
    private fun showLuckyMoneyAnimation(offsetPoint: Int) {
        val imageWidth = iv_top_withdraw_gold.measuredWidth
        val imageHeight = iv_top_withdraw_gold.measuredHeight
        val centerX = LuckySdkDisplayUtils.getScreenWidth().toFloat() / 2f
        val centerY = LuckySdkDisplayUtils.getScreenHeight().toFloat() / 2f
        val iconLocation = IntArray(2)
        iv_top_withdraw_gold.getLocationInWindow(iconLocation)
        // Ends at the icon's window position shifted back by half its size (integer halves: a
        // width of 45 gives 22).
        val iconX = iconLocation[0].toFloat() - imageWidth / 2
        val iconY = iconLocation[1].toFloat() - imageHeight / 2

        iv_lucky_money_animation?.startAnimation(centerX, centerY, iconX, iconY)

        // For example, mCoin 20000 and offsetPoint 500 count the text from 2.0 to 2.05.
        val valueAnimator = ValueAnimator.ofInt(mCoin, mCoin + offsetPoint)
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            tv_top_withdraw_gold?.text = LuckySdkQMUILangHelper.regularizePrice(value / 10000f)
        }

        // Eight keyframes spread evenly over the 2000 ms, about 286 ms per step, give two pulses.
        val scaleXAnimator = ObjectAnimator.ofFloat(iv_top_withdraw_gold_animation, "scaleX", 1.2f, 1.0f, 0.8f, 1.0f, 1.2f, 1.0f, 0.8f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(iv_top_withdraw_gold_animation, "scaleY", 1.2f, 1.0f, 0.8f, 1.0f, 1.2f, 1.0f, 0.8f, 1.0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, valueAnimator)
        animatorSet.duration = 2000L
        // The count, the pulses and the scale changes all start together, 1.5 s after the fly
        // animation begins.
        animatorSet.startDelay = 1500L
        animatorSet.start()
    }

    fun isNewbieGuideShown(): Boolean {
        return mIsNewbieGuideShown
    }

    /**
     * Delivered on the main thread. Only the value 10 triggers a fetch of user info and config;
     * other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleCocosEvent(cocosEvent: LuckySdkCocosEvent?) {
        if (cocosEvent?.getWhat() == 10) {
            requestUserInfo()
            requestSysConfig()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.cl_top_withdraw) {
            LuckySdk.showWithdraw()
            LuckySdkSensorDataUtils.sensorWithdraw("入口点击", "信息页右上角")
        }
    }

    // cb_chat_banner 对应的点击事件
    override fun onItemClick(position: Int) {
        if (position == 0) {
            LuckySdkPopularityActivity.start(requireActivity(), mAvatarUrl, mNickname)
            LuckySdkSensorDataUtils.sensorMessagePage("入口点击", "人气值banner")
            LuckySdkSensorDataUtils.sensorPopularityPage("人气值入口点击", "人气值banner")
        } else if (position == 1) {
            LuckySdk.showWithdraw()
            LuckySdkSensorDataUtils.sensorMessagePage("入口点击", "提现banner")
            LuckySdkSensorDataUtils.sensorWithdraw("入口点击", "信息页banner")
        }
    }

    // mChatAdapter 对应的点击事件
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores clicks outside the adapter's range. The item's type, not its position, picks the
        // detail screen.
        if (null == mChatAdapter || position < 0 || position >= mChatAdapter!!.itemCount) {
            return
        }
        when (mChatAdapter?.getItem(position)?.type) {
            0L -> {
                LuckySdkDefaultChatDetailActivity.show(requireActivity(), mCity, mAvatarUrl, mNickname, mCoin)
                LuckySdkSensorDataUtils.sensorMissionGroup("入口点击")
            }
            1L -> {
                LuckySdkLocalChatDetailActivity.show(requireActivity(), mCity, mAvatarUrl, mNickname, mCoin)
                // Tells analytics whether the local group had unread records before its badge is
                // cleared.
                val updateLocal = mUnreadChatCount > 0
                if (updateLocal) {
                    mUnreadChatCount = 0
                    mChatAdapter?.updateLocalChatUnreadCount(mUnreadChatCount)
                }
                LuckySdkSensorDataUtils.sensorCityGroup("入口点击", updateLocal)
            }
            2L -> {
                LuckySdkSysMessageDetailActivity.show(requireActivity())
                mChatAdapter?.updateSysMessageUnreadCount(0)
                LuckySdkSensorDataUtils.sensorSystemMessage("入口点击")
            }
        }
    }
}
