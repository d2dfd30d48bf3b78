/*
 * Shows a group chat screen that starts from chats stored in a local database and then grows by
 * polling a chat-list endpoint; its red-packet messages open through a rewarded video ad. Launch
 * extras seed the user's city, avatar, nickname and coins, each successful user-info response
 * replaces them, and those values are stamped onto every fetched chat record. Opening a packet
 * runs through the dialog, the ad load, the ad show and the ad close, and then opens a detail
 * screen. That screen's result (request code 2021) starts a coin animation, and the next user-info
 * response is kept from overwriting it. Two one-time guides, each remembered in the key-value
 * store, block Back while their flags are set, and the first also pauses polling.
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
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.RelativeGuide
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest

import io.reactivex.Observer
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import unnamed.DelayedTasks
import unnamed.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.ToastMaker
import unnamed.Result
import java.util.function.Consumer
import unnamed.NewbieGuide

import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.adapter.LuckySdkChatEmojiAdapter
import xm.lucky.luckysdk.adapter.LuckySdkLocalChatDetailAdapter
import xm.lucky.luckysdk.bean.LuckySdkChatListResponse
import xm.lucky.luckysdk.bean.LuckySdkSendMessageResponse
import xm.lucky.luckysdk.bean.LuckySdkUserInfoResponse
import xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.common.LuckySdkUrlManager
import xm.lucky.luckysdk.qmui.LuckySdkQMUILangHelper
import xm.lucky.luckysdk.utils.LuckySdkDatabaseHelper
import xm.lucky.luckysdk.utils.LuckySdkDisplayUtils
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil
import xm.lucky.luckysdk.widget.LuckySdkAdTipsView
import xm.lucky.luckysdk.widget.LuckySdkLuckyMoneyAnimationView
import xm.lucky.luckysdk.widget.LuckySdkViewGetter
import xm.lucky.luckysdk.widget.dialog.LuckySdkLuckyMoneyDialog

/**
 * 同城群详情页
 */
class LuckySdkLocalChatDetailActivity : Activity(), BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * These start from the launch extras and are replaced by each successful user-info response;
     * requestChatList passes them into every converted record.
     */
    private var mCity: String? = null
    private var mAvatarUrl: String? = null
    private var mNickname: String? = null
    /**
     * Coin total in raw units; the display divides by 10000, so 25000 is shown as
     * regularizePrice(2.5f). It also gates the withdraw guide and is passed to the detail screen.
     */
    private var mCoin: Int = 0
    /**
     * Coins reported back by the detail screen. While this is above zero, the next user-info
     * response skips writing the coin text so the running animation keeps the label, and then
     * resets it to 0.
     */
    private var mOffsetCoin: Int = 0

    /**
     * List handed to mAdapter at setup; the newest record sits at index 0, because new records are
     * inserted there and the list is laid out reversed.
     */
    private var mLocalChats: ArrayList<LuckySdkChatItem> = ArrayList()
    private var mAdapter: LuckySdkLocalChatDetailAdapter? = null
    private var mEmojiAdapter: LuckySdkChatEmojiAdapter? = null
    private var mEmojiList: ArrayList<String> = ArrayList()

    /**
     * Updated by the soft-input listener; decides whether the emoji button must hide the keyboard
     * before opening the panel.
     */
    private var mIsKeyboardShown: Boolean = false
    /**
     * Set by the first successful user-info response; until then onResume does not request user
     * info again, because init has already sent that request.
     */
    private var mIsLoaded: Boolean = false
    /**
     * True between onPause and onResume; polling ticks are skipped while it is set.
     */
    private var mIsPaused: Boolean = false
    /**
     * Set while the first guide is pending or shown; it blocks Back, skips polling and keeps the
     * withdraw guide from starting.
     */
    private var mIsNewbieGuideShown: Boolean = false
    private var mIsWithdrawNewbieGuideShown: Boolean = false
    private var mNewbieGuideController: Controller? = null
    private var mWithdrawNewbieGuideController: Controller? = null
    /**
     * Rewarded video worker for the packet being opened; it is replaced on each open and destroyed
     * in onDestroy.
     */
    private var mVideoAdWorker: com.xmiles.sceneadsdk.adcore.core.AdWorker? = null

    private var mLuckyMoneyDialog: LuckySdkLuckyMoneyDialog? = null
    /**
     * Type passed to the detail screen: set to 3 when the open button is tapped, then changed to 1
     * on the first ever ad click or to 2 on later clicks.
     */
    private var mLuckyMoneyType: Int = 3

    /**
     * Subscription of the polling interval; disposed before a new subscription is made and in
     * onDestroy.
     */
    private var mUpdateDisposable: io.reactivex.disposables.Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LuckySdkStatusBarUtil.setTranslate(this, false)
        setContentView(R.layout.lucky_sdk_activity_local_chat_detail)
        init()
    }

    override fun onResume() {
        super.onResume()
        mIsPaused = false
        LuckySdkStatusBarUtil.setTranslate(this, false)
        // Skips the first resume after onCreate, since init already sent the request; later
        // resumes, including the return from the detail screen, refresh the coins.
        if (mIsLoaded) {
            requestUserInfo()
        }
    }

    override fun onPause() {
        super.onPause()
        mIsPaused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling interval and releases the ad worker; both fields are nulled so later
        // ?. calls do nothing.
        mUpdateDisposable?.dispose()
        mUpdateDisposable = null
        mVideoAdWorker?.destroy()
        mVideoAdWorker = null
    }

    override fun onBackPressed() {
        // Back does nothing while either guide flag is set, so the non-cancelable guides can only
        // be ended by tapping them.
        if (mIsNewbieGuideShown || mIsWithdrawNewbieGuideShown) {
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no data or no "updateCoin" extra the offset is 0, and the animation counts from
        // mCoin to mCoin. Android delivers this before onResume, so the offset is already set when
        // the resumed user-info request returns.
        if (requestCode == 2021) {
            mOffsetCoin = data?.getIntExtra("updateCoin", 0) ?: 0
            showLuckyMoneyAnimation()
        }
    }

    private fun init() {
        // Extras from show(); they may be null until user info arrives.
        mCity = intent.getStringExtra("city")
        mAvatarUrl = intent.getStringExtra("avatarUrl")
        mNickname = intent.getStringExtra("nickname")
        mCoin = intent.getIntExtra("coin", 0)

        // Shows the launch coin count at once, before the server value arrives.
        findViewById<TextView>(R.id.tv_top_withdraw_gold)?.text =
            LuckySdkQMUILangHelper.regularizePrice(mCoin / 10000f)

        // setupList runs before showNewbieGuide so that mLocalChats is filled before the guide's
        // delayed lookup reads it.
        requestUserInfo()
        setupList()
        showNewbieGuide()
        createUpdateTask()

        findViewById<EditText>(R.id.et_chat_content)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // The send button is enabled only while the field holds any text.
                    findViewById<TextView>(R.id.tv_chat_send)?.isEnabled = !TextUtils.isEmpty(it.toString())
                }
            }
        })

        // A positive height means the keyboard is open; the emoji panel is then hidden so the two
        // never show together.
        KeyboardUtils.registerSoftInputChangedListener(this) { height ->
            findViewById<ConstraintLayout>(R.id.cl_chat_emoji)?.let {
                mIsKeyboardShown = height > 0
                if (mIsKeyboardShown && it.visibility == View.VISIBLE) {
                    it.visibility = View.GONE
                }
            }
        }

        LuckySdkSensorDataUtils.sensorCityGroup("页面展示")
    }

    private fun showNewbieGuide() {
        // Runs only for a logged-in user, while the stored flag is still true and no guide is
        // pending; the flag is set at once so a second call is ignored.
        if (LuckySdk.isLogined()
            && LuckySdkMMKVUtils.get().getBoolean("showLocalChatDetailNewbieGuide", true)
            && !mIsNewbieGuideShown
        ) {
            mIsNewbieGuideShown = true
            // The 500 ms delay gives the list time to lay out before a row view is looked up.
            findViewById<RecyclerView>(R.id.rv_chat_list)?.postDelayed({
                var position = mLocalChats.indexOfFirst { it.isRedPackageMessage() && !it.isLuckyMoneyOpened }
                // 首个未领取红包位于第0项时，改为查找其后的未领取红包
                if (position == 0) {
                    // Example: unopened packets at 0 and 3 give drop(1).indexOfFirst = 2, so the
                    // position becomes 3; if none follows, -1 + 1 brings it back to 0.
                    position = mLocalChats.drop(1).indexOfFirst { it.isRedPackageMessage() && !it.isLuckyMoneyOpened }
                    position += 1
                }
                // The guide is built only when a view is returned for that position; otherwise
                // the flag is cleared so polling and Back work again.
                LuckySdkViewGetter.getFromRecyclerView(findViewById(R.id.rv_chat_list), position)
                    ?.let { view ->
                        val guideOptions = com.app.hubert.guide.model.GuideOptions.Builder()
                            .setRelativeGuide(RelativeGuide(R.layout.lucky_sdk_layout_newbie_guide2, Gravity.BOTTOM, 20))
                            .setOnClickListener(View.OnClickListener { clickView ->
                                LuckySdkMMKVUtils.get().putBoolean("showLocalChatDetailNewbieGuide", false)
                                // Tapping the highlighted row stores the flag as false, so the
                                // guide does not return, and then opens that packet directly.
                                mIsNewbieGuideShown = false
                                mNewbieGuideController?.remove()
                                if (mAdapter != null && findViewById<RecyclerView>(R.id.rv_chat_list) != null) {
                                    openLuckyMoney(position)
                                    LuckySdkSensorDataUtils.sensorRookieProcess("领取首个红包", 2)
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(clickView)
                            })
                            .build()
                        val guidePage = GuidePage.newInstance()
                            .setLayoutRes(R.layout.lucky_sdk_layout_newbie_guide_boom)
                            .setTargetView(view, guideOptions)
                            .setCancelable(false)
                            .setOnLayoutInflatedListener { guideView, controller ->
                                guideView.findViewById<ImageView?>(R.id.iv_newbie_guide_animation)?.let { animationView ->
                                    val lp = animationView.layoutParams as ConstraintLayout.LayoutParams
                                    // Places the animation two thirds of the way down the target
                                    // row: a top of 400 and a height of 90 give 400 + 30 * 2 =
                                    // 460, using integer division.
                                    lp.topMargin = view.top + view.height / 3 * 2
                                    animationView.layoutParams = lp
                                    (animationView.drawable as AnimationDrawable).apply {
                                        if (!isRunning) {
                                            start()
                                        }
                                    }
                                }
                            }
                        // The controller is kept so the click handler can remove the guide.
                        mNewbieGuideController = NewbieGuide.with(this)
                            .setLabel("guide2")
                            .setAlwaysShow(true)
                            .addGuidePage(guidePage)
                            .show()
                    } ?: run { mIsNewbieGuideShown = false }
            }, 500)
        }
    }

    /**
     * 展示提现引导
     */
    private fun showWithdrawNewbieGuide() {
        // Needs a logged-in user, the stored flag still true, neither guide active and at least
        // 3000 raw coins. It is called after every successful user-info response, so it can start
        // on a resume once the coins reach that amount.
        if (LuckySdk.isLogined()
            && LuckySdkMMKVUtils.get().getBoolean("showLuckyMoneyDetailWithdrawNewbieGuide", true)
            && !mIsWithdrawNewbieGuideShown && !mIsNewbieGuideShown && mCoin >= 3000
        ) {
            mIsWithdrawNewbieGuideShown = true
            // Delayed 500 ms like the first guide; the highlighted target is cl_top_withdraw
            // itself.
            findViewById<ConstraintLayout>(R.id.cl_top_withdraw)?.postDelayed({
                val fingerOptions = com.app.hubert.guide.model.GuideOptions.Builder()
                    .setOnClickListener(View.OnClickListener { clickView ->
                        LuckySdkMMKVUtils.get().putBoolean("showLuckyMoneyDetailWithdrawNewbieGuide", false)
                        mIsWithdrawNewbieGuideShown = false
                        mWithdrawNewbieGuideController?.remove()
                        // After the guide is removed, the tap is passed on as a click on the
                        // withdraw area.
                        findViewById<ConstraintLayout>(R.id.cl_top_withdraw)?.performClick()
                        LuckySdkSensorDataUtils.sensorRookieProcess("点击引导进入提现界面", 6)
                        SensorsDataAutoTrackHelper.trackViewOnClick(clickView)
                    })
                    .build()
                val guidePage = GuidePage.newInstance()
                    .setLayoutRes(R.layout.lucky_sdk_layout_newbie_guide_finger)
                    .setTargetView(findViewById<ConstraintLayout>(R.id.cl_top_withdraw), fingerOptions)
                    .setCancelable(false)
                    .setOnLayoutInflatedListener { guideView, controller ->
                        guideView.findViewById<ImageView?>(R.id.iv_newbie_guide_animation)?.let { animationView ->
                            val lp = animationView.layoutParams as ConstraintLayout.LayoutParams
                            lp.topMargin = 30
                            // Anchors the finger to the parent's right edge instead of its left.
                            lp.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                            animationView.layoutParams = lp
                            (animationView.drawable as AnimationDrawable).apply {
                                if (!isRunning) {
                                    start()
                                }
                            }
                        }
                    }
                mWithdrawNewbieGuideController = NewbieGuide.with(this)
                    .setLabel("withdrawNewbieGuide")
                    .setAlwaysShow(true)
                    .addGuidePage(guidePage)
                    .show()
            }, 500)
        }
    }

    /**
     * 拉取用户信息
     */
    private fun requestUserInfo() {
        // Posts with no extra parameters; the callback acts only when the response carries data,
        // so a failure leaves the fields and the coin text unchanged.
        LuckySdkRequestUtil.post(
            LuckySdkUrlManager.getUserInfoUrl(),
            LuckySdkUserInfoResponse::class.java,
            null,
            object : Consumer<Result<LuckySdkUserInfoResponse>> {
                override fun accept(it: Result<LuckySdkUserInfoResponse>) {
                    if (it.orElse(null)?.data != null) {
                        val coin: Int = it.orElse(null)?.data?.coin ?: 0
                        // Null fields in the response become empty strings, which replace the
                        // launch extras.
                        mIsLoaded = true
                        mCity = it.orElse(null)?.data?.city ?: ""
                        mAvatarUrl = it.orElse(null)?.data?.avatarUrl ?: ""
                        mNickname = it.orElse(null)?.data?.nickname ?: ""
                        mCoin = coin
                        // A pending offset means the animation from onActivityResult owns the coin
                        // text; the offset is cleared so the following response writes the text
                        // again.
                        if (mOffsetCoin > 0) {
                            mOffsetCoin = 0
                        } else {
                            findViewById<TextView>(R.id.tv_top_withdraw_gold)?.text =
                                LuckySdkQMUILangHelper.regularizePrice(coin / 10000f)
                        }
                        // Checked after each update because the guide depends on the new mCoin.
                        showWithdrawNewbieGuide()
                    }
                }
            },
            null
        )
    }

    /**
     * 拉取聊天列表
     */
    private fun requestChatList() {
        // Cursor of the last record received, kept across launches; "0" is sent when none has been
        // stored.
        val lastId: String = LuckySdkMMKVUtils.get().getString("chatLastId", "0")
        LuckySdkRequestUtil.post(
            LuckySdkUrlManager.getChatListUrl(),
            LuckySdkChatListResponse::class.java,
            object : Consumer<MutableMap<String, Any>> {
                override fun accept(it: MutableMap<String, Any>) {
                    it.put("last_record_id", lastId)
                }
            },
            object : Consumer<Result<LuckySdkChatListResponse>> {
                override fun accept(it: Result<LuckySdkChatListResponse>) {
                    // A response is applied only when it has both a non-empty cursor and at least
                    // one record; otherwise the cursor and the list stay as they were.
                    if (it.orElse(null)?.data?.lastRecordId?.isNotEmpty() == true
                        && !it.orElse(null)?.data?.records.isNullOrEmpty()
                    ) {
                        // The cursor is saved first, so the next poll sends this batch's
                        // lastRecordId.
                        LuckySdkMMKVUtils.get().putString("chatLastId", it.orElse(null)?.data?.lastRecordId!!)
                        val data: MutableList<LuckySdkChatItem> = ArrayList()
                        // Each record is converted with the current city, avatar and nickname,
                        // then the batch is stored in the database and prepended to the list.
                        for (chatListBean in it.orElse(null)?.data?.records!!) {
                            data.add(
                                LuckySdkChatItem.exchangeLocalChat(
                                    mCity, mAvatarUrl, mNickname,
                                    chatListBean
                                )
                            )
                        }
                        LuckySdkDatabaseHelper.insertLocalChatList(data)
                        updateChatList(data)
                    }
                }
            },
            null
        )
    }

    /**
     * 发送消息
     */
    private fun requestSendMessage(content: String) {
        // The first send is exempt from the video quota; this flag is cleared only after a send
        // succeeds.
        val isFirstSendMessage: Boolean = LuckySdkMMKVUtils.get().getBoolean("isFirstSendMessage", true)
        val videoAdTimes = LuckySdkMMKVUtils.get().getInt("videoAdTimes")
        // After the first message, sending requires VIDEO_TIME_LIMIT_TIMES completed videos; if
        // the limit were 3 and 1 video had been watched, the toast would ask for 2 more packets.
        if (!isFirstSendMessage && videoAdTimes < LuckySdkChatItem.VIDEO_TIME_LIMIT_TIMES) {
            ToastMaker.makeText(this, "还需领取${LuckySdkChatItem.VIDEO_TIME_LIMIT_TIMES - videoAdTimes}个红包即可畅所欲言哦~", Toast.LENGTH_SHORT).show()

            LuckySdkSensorDataUtils.sensorCityGroup("消息被屏蔽")
            return
        }

        // A stored time of 0 counts as never sent, so the rate limit is skipped.
        val lastSendMsgTime: Long = LuckySdkMMKVUtils.get().getLong("lastSendMsgTime")
        val nowMs = System.currentTimeMillis()
        // Whole seconds, rounded down: 7900 ms gives 7, and the toast then shows
        // SEND_MSG_LIMIT_TIME minus 7.
        val elapsedSeconds = (nowMs - lastSendMsgTime) / 1000

        if (lastSendMsgTime > 0 && elapsedSeconds < LuckySdkChatItem.SEND_MSG_LIMIT_TIME) {
            ToastMaker.makeText(this, "还差${LuckySdkChatItem.SEND_MSG_LIMIT_TIME - elapsedSeconds}秒可再次发言", Toast.LENGTH_SHORT).show()

            LuckySdkSensorDataUtils.sensorCityGroup("消息被屏蔽")
            return
        }

        // The field is cleared before the request, whatever its outcome.
        findViewById<EditText>(R.id.et_chat_content)?.setText("")
        LuckySdkRequestUtil.post(
            LuckySdkUrlManager.getSendMessageUrl(),
            LuckySdkSendMessageResponse::class.java,
            object : Consumer<MutableMap<String, Any>> {
                override fun accept(it: MutableMap<String, Any>) {
                    it.put("content", content)
                    // Type 0 is sent for both text and emoji messages, since emoji arrive here as
                    // an img tag string.
                    it.put("type", 0)
                }
            },
            object : Consumer<Result<LuckySdkSendMessageResponse>> {
                override fun accept(it: Result<LuckySdkSendMessageResponse>) {
                    if (it.orElse(null)?.data != null) {
                        // The send time is stored only when data comes back, and the list is
                        // refreshed from the server instead of the message being added locally.
                        LuckySdkMMKVUtils.get().putLong("lastSendMsgTime", System.currentTimeMillis())
                        requestChatList()
                        if (isFirstSendMessage) {
                            LuckySdkMMKVUtils.get().putBoolean("isFirstSendMessage", false)
                        }
                    }
                }
            },
            null
        )

        // Tracked as soon as the request is issued, before any response arrives.
        LuckySdkSensorDataUtils.sensorCityGroup("发送消息")
    }

    /**
     * 初始化列表
     */
    private fun setupList() {
        // Stored chats are loaded only into an empty list, so a repeated call does not add them
        // twice.
        val allLocalChat = LuckySdkDatabaseHelper.getAllLocalChat()
        if (!allLocalChat.isNullOrEmpty() && mLocalChats.isEmpty()) {
            mLocalChats.addAll(allLocalChat)
        }
        mAdapter = LuckySdkLocalChatDetailAdapter(mLocalChats).apply {
            setOnItemChildClickListener(this@LuckySdkLocalChatDetailActivity)
        }
        // reverseLayout is true, so index 0 is drawn at the bottom, which is where prepended
        // records appear.
        findViewById<RecyclerView>(R.id.rv_chat_list)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        findViewById<RecyclerView>(R.id.rv_chat_list)?.adapter = mAdapter
        setupEmojiList()
        scrollToBottom()
    }

    private fun scrollToBottom() {
        // Runs 100 ms later so the list has been laid out; the list is made visible only after the
        // jump to item 0.
        findViewById<RecyclerView>(R.id.rv_chat_list)?.postDelayed({
            val layoutManager = findViewById<RecyclerView>(R.id.rv_chat_list)
                .layoutManager as LinearLayoutManager
            layoutManager.stackFromEnd = true
            // Item 0 is the newest record, at the bottom of the reversed list.
            layoutManager.scrollToPositionWithOffset(0, Int.MIN_VALUE)
            findViewById<RecyclerView>(R.id.rv_chat_list).visibility = View.VISIBLE
        }, 100)
    }

    /**
     * Tells whether the list can still scroll toward its bottom, where the newer records are;
     * false means the user already sees the newest. Without the view it returns true, which stops
     * polling.
     */
    private fun canScrollToBottom(): Boolean {
        val rvChatList = findViewById<RecyclerView>(R.id.rv_chat_list)
        if (rvChatList != null) {
            return rvChatList.canScrollVertically(1)
        }
        return true
    }

    private fun updateChatList(newChatLists: List<LuckySdkChatItem>) {
        mAdapter?.let {
            // New records go in at index 0, the bottom of the reversed list, and the view jumps
            // there.
            it.addData(0, newChatLists)
            findViewById<RecyclerView>(R.id.rv_chat_list)?.scrollToPosition(0)
        }
    }

    private fun setupEmojiList() {
        // Every asset file name under chat/emoji/ becomes one emoji; a missing or empty folder
        // leaves the grid empty.
        val assetList = assets.list("chat/emoji/")
        if (!assetList.isNullOrEmpty()) {
            mEmojiList.addAll(assetList)
        }
        // One column per 42 dp: a 1080 px screen where 42 dp is 126 px gets 8 columns.
        val colCount = LuckySdkDisplayUtils.getScreenWidth() / LuckySdkDisplayUtils.dp2px(42f)
        mEmojiAdapter = LuckySdkChatEmojiAdapter(mEmojiList).apply {
            setOnItemClickListener(this@LuckySdkLocalChatDetailActivity)
        }
        findViewById<RecyclerView>(R.id.rv_emoji)?.layoutManager = GridLayoutManager(this, colCount)
        findViewById<RecyclerView>(R.id.rv_emoji)?.adapter = mEmojiAdapter
    }

    /**
     * 创建定时更新的任务线程
     */
    private fun createUpdateTask() {
        // No polling happens for a user who is not logged in.
        if (!LuckySdk.isLogined()) {
            return
        }
        mUpdateDisposable?.dispose()
        // The interval in seconds comes from the store, or 20 when unset; the first tick also
        // waits this long.
        val delaySeconds: Long = LuckySdkMMKVUtils.get().getLong("updateTime", 20)
        // Ticks are produced on the io scheduler and handled on the main thread, where the views
        // and the adapter are used.
        Observable.interval(delaySeconds, delaySeconds, TimeUnit.SECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    // A tick is dropped while the screen is paused, while the first guide is
                    // pending, or while the user has scrolled away from the newest records.
                    if (!mIsPaused && !mIsNewbieGuideShown && !canScrollToBottom()) {
                        requestChatList()
                    }
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    // Stored so that onDestroy and a later call can dispose this subscription.
                    mUpdateDisposable = d
                }
            })
    }

    /**
     * 开启红包
     */
    private fun openLuckyMoney(position: Int) {
        // The item is looked up through the adapter; if there is no item at the position, nothing
        // opens.
        val chatItem = mAdapter?.getItem(position) ?: return
        val avatarUrl = chatItem.avatarUrl ?: ""
        val nickname = chatItem.nickname ?: ""
        // The lambda runs when the dialog's open button is tapped; each tap builds and loads a new
        // worker with no banner container.
        mLuckyMoneyDialog = LuckySdkLuckyMoneyDialog(
            this@LuckySdkLocalChatDetailActivity,
            "同城群",
            avatarUrl,
            nickname
        ) { clickView ->
            mLuckyMoneyType = 3
            val params = AdWorkerParams()
            params.setBannerContainer(null)
            // A worker left from an earlier packet is released before it is replaced.
            mVideoAdWorker?.destroy()
            mVideoAdWorker = com.xmiles.sceneadsdk.adcore.core.AdWorker(
                this@LuckySdkLocalChatDetailActivity,
                SceneAdRequest("2133"), params,
                object : com.xmiles.sceneadsdk.adcore.ad.listener.AdListenerAdapter() {
                    override fun onAdLoaded() {
                        // The ad is shown as soon as it has loaded.
                        mVideoAdWorker?.show(this@LuckySdkLocalChatDetailActivity)
                    }

                    override fun onAdShowed() {
                        // The dialog closes only once the ad is on screen, or on failure below.
                        if (mLuckyMoneyDialog?.isShowing == true) {
                            mLuckyMoneyDialog?.closeDialog()
                        }

                        // After 1 second, the tips view is added only if the top activity is alive
                        // and its class name lacks "LuckySdk".
                        DelayedTasks.postDelayed(Runnable {
                            val top = ActivityUtils.getTopActivity()
                            if (top != null
                                && top.window != null
                                && !top.isDestroyed
                                && !top.isFinishing
                            ) {
                                if (!top.localClassName.contains("LuckySdk")) {
                                    // The tips view is added to the content view of the top
                                    // activity's window at wrap_content size.
                                    ActivityUtils.getTopActivity()
                                        .window
                                        .findViewById<ViewGroup>(android.R.id.content)
                                        .addView(
                                            LuckySdkAdTipsView(ActivityUtils.getTopActivity().getApplicationContext())
                                                .apply {
                                                    setContent(getString(R.string.lucky_sdk_text_ad_tips))
                                                },
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                    LuckySdkSensorDataUtils.trackShowAdTips()
                                }
                            }
                        }, 1000)
                    }

                    // On failure only the dialog closes; the packet stays unopened and no video is
                    // counted.
                    override fun onAdFailed(msg: String?) {
                        if (mLuckyMoneyDialog?.isShowing == true) {
                            mLuckyMoneyDialog?.closeDialog()
                        }
                    }

                    override fun onAdClicked() {
                        // The stored flag makes the first ever ad click type 1 and later clicks
                        // type 2; without a click the type stays 3.
                        mLuckyMoneyType =
                            if (LuckySdkMMKVUtils.get().getBoolean("isFirstOpenLuckyMoney", true)) 1 else 2
                        LuckySdkMMKVUtils.get().putBoolean("isFirstOpenLuckyMoney", false)
                    }

                    override fun onAdClosed() {
                        chatItem.let {
                            // The ad's ecpm is passed on, or 0.0 when the worker or its info is
                            // missing.
                            val nowPrice: Double = mVideoAdWorker?.adInfo?.ecpm ?: 0.0
                            LuckySdkLuckyMoneyDetailActivity.show(
                                this@LuckySdkLocalChatDetailActivity,
                                it.id, mCoin, nowPrice, it.avatarUrl ?: "",
                                it.nickname ?: "", 1, mLuckyMoneyType, "同城群"
                            )
                        }

                        // Each closed video adds one toward the quota checked in
                        // requestSendMessage.
                        val videoAdTimes = LuckySdkMMKVUtils.get().getInt("videoAdTimes")
                        LuckySdkMMKVUtils.get().putInt("videoAdTimes", videoAdTimes + 1)

                        // The item is the one captured when the dialog opened; polling may have
                        // moved it since. The opened state is saved to the database and its row
                        // is rebound.
                        chatItem.let {
                            it.isLuckyMoneyOpened = true
                            LuckySdkDatabaseHelper.updateLuckyMoneyState(it)
                            mAdapter?.notifyItemChanged(mLocalChats.indexOf(it))
                        }
                    }
                })

            mVideoAdWorker?.load()

            LuckySdkSensorDataUtils.sensorIncentiveVideo("红包弹窗点击开启（激励）", "同城群")
            SensorsDataAutoTrackHelper.trackViewOnClick(clickView)
        }
        // The dialog is shown, and both the click and the display are tracked right away.
        mLuckyMoneyDialog?.showDialog()
        LuckySdkSensorDataUtils.sensorIncentiveVideo("红包点击", "同城群")

        LuckySdkSensorDataUtils.sensorIncentiveVideo("红包弹窗展示", "同城群")
    }

    /**
     * 展示开红包动画
     */
    private fun showLuckyMoneyAnimation() {
        val width: Int = findViewById<ImageView>(R.id.iv_top_withdraw_gold).measuredWidth
        val height: Int = findViewById<ImageView>(R.id.iv_top_withdraw_gold).measuredHeight
        // The coin flies from the screen centre to the top coin icon, using the icon's measured
        // size and its position in the window.
        val oldX: Float = LuckySdkDisplayUtils.getScreenWidth() / 2f
        val oldY: Float = LuckySdkDisplayUtils.getScreenHeight() / 2f

        val screenDisplayLocation: IntArray = IntArray(2)
        findViewById<ImageView>(R.id.iv_top_withdraw_gold).getLocationInWindow(screenDisplayLocation)
        // Subtracts half the icon size using integer division: x 300 and width 61 give 300 - 30 =
        // 270.
        val newX: Float = screenDisplayLocation[0].toFloat() - width / 2
        val newY: Float = screenDisplayLocation[1].toFloat() - height / 2

        findViewById<LuckySdkLuckyMoneyAnimationView>(R.id.iv_lucky_money_animation)
            ?.startAnimation(oldX, oldY, newX, newY)

        // Counts the label from mCoin to mCoin + mOffsetCoin; with 5000 and 300 the text goes from
        // regularizePrice(0.5f) to regularizePrice(0.53f).
        val valueAnimator: ValueAnimator = ValueAnimator.ofInt(mCoin, mCoin + mOffsetCoin)
        valueAnimator.addUpdateListener { animation ->
            val value: Int = animation.animatedValue as Int
            findViewById<TextView>(R.id.tv_top_withdraw_gold)?.text =
                LuckySdkQMUILangHelper.regularizePrice(value / 10000f)
        }

        // Eight key values pulse the icon twice between 1.2 and 0.8.
        val ivScaleX: ObjectAnimator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.iv_top_withdraw_gold_animation),
            "scaleX", 1.2f, 1f, 0.8f, 1f, 1.2f, 1f, 0.8f, 1f
        )
        val ivScaleY: ObjectAnimator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.iv_top_withdraw_gold_animation),
            "scaleY", 1.2f, 1f, 0.8f, 1f, 1.2f, 1f, 0.8f, 1f
        )

        // All three animators run together for 2000 ms after a 1500 ms delay.
        AnimatorSet().apply {
            playTogether(ivScaleX, ivScaleY, valueAnimator)
            duration = 2000
            startDelay = 1500
            start()
        }
    }

    /**
     * Handles clicks on the back button, the withdraw area, the emoji button and the send button;
     * every click is tracked at the end, whatever its id.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                finish()

                LuckySdkSensorDataUtils.sensorCityGroup("返回点击")
            }
            R.id.cl_top_withdraw -> {
                LuckySdk.showWithdraw()

                LuckySdkSensorDataUtils.sensorCityGroup("提现入口点击")
                LuckySdkSensorDataUtils.sensorWithdraw("入口点击", "同城群")
            }
            R.id.iv_chat_emoji -> {
                findViewById<ConstraintLayout>(R.id.cl_chat_emoji)?.let {
                    when {
                        mIsKeyboardShown && it.visibility == View.GONE -> {
                            // 软键盘弹起，需要先隐藏软键盘，再展示表情面板
                            KeyboardUtils.hideSoftInput(this)
                            // The 200 ms delay lets the keyboard close before the panel appears.
                            it.postDelayed(Runnable {
                                it.visibility = View.VISIBLE
                            }, 200)
                        }
                        // An open panel is closed; otherwise the panel opens and the keyboard is
                        // hidden.
                        it.visibility == View.VISIBLE -> {
                            it.visibility = View.GONE
                        }
                        else -> {
                            it.visibility = View.VISIBLE
                            KeyboardUtils.hideSoftInput(this)
                        }
                    }
                }
            }
            R.id.tv_chat_send -> {
                // Sends the trimmed text; all quota and rate checks happen in requestSendMessage.
                val content: String =
                    findViewById<EditText>(R.id.et_chat_content).text.toString().trim()
                requestSendMessage(content)
            }
            R.id.fl_chat_delete -> {

            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            // Only the packet area of a row opens the packet; taps on other child views are
            // ignored.
            R.id.cl_chat_lucky_money -> {
                openLuckyMoney(position)
            }

            else -> {}
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (adapter) {
            is LuckySdkChatEmojiAdapter -> {
                // Checks the position, then sends the file name as an img tag with ".png" removed:
                // "smile.png" becomes <img src='smile'/>.
                if (position >= 0 && position < mEmojiList.size) {
                    requestSendMessage("<img src='${mEmojiList[position]}'/>".replace(".png", ""))
                }
            }

            else -> {}
        }
    }

    companion object {
        /**
         * Starts the screen with the extras that init reads; the string extras may be null.
         */
        fun show(
            context: Context, city: String?, avatarUrl: String?, nickname: String?,
            coin: Int
        ) {
            val intent = Intent(context, LuckySdkLocalChatDetailActivity::class.java)
            intent.putExtra("city", city)
            intent.putExtra("avatarUrl", avatarUrl)
            intent.putExtra("nickname", nickname)
            intent.putExtra("coin", coin)
            context.startActivity(intent)
        }
    }
}
