/*
 * The "mine" tab inflates its layout, shows the device ID and app version, and starts three
 * independent POST requests for user info, withdraw detail and popularity rank. Each request's
 * callback fills only its own views. A single onClick routes each row tap to logout, withdraw, the
 * popularity hall or share. The music checkbox saves its state through MMKV. The avatar URL and
 * nickname from the user-info callback are kept in fields so the popularity screen can receive
 * them later.
 */
package xm.lucky.luckysdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.AppUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk
import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.activity.LuckySdkPopularityActivity
import xm.lucky.luckysdk.activity.LuckySdkShareActivity
import xm.lucky.luckysdk.bean.LuckySdkPopularityRankResponse
import xm.lucky.luckysdk.bean.LuckySdkUserInfoResponse
import xm.lucky.luckysdk.bean.LuckySdkWithdrawResponse
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.common.LuckySdkUrlManager
import xm.lucky.luckysdk.glide.LuckySdkGlideUtils
import xm.lucky.luckysdk.utils.LuckySdkDeviceUtils
import xm.lucky.luckysdk.utils.LuckySdkDisplayUtils
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil
import xm.lucky.luckysdk.web.http.LuckySdkRequestUtil

class LuckySdkMineFragment : Fragment(), View.OnClickListener {
    /**
     * Set only by a successful user-info response. Until that arrives it stays null and is passed
     * to the popularity screen as null.
     */
    private var mAvatarUrl : String? = null
    private var mNickname : String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.lucky_sdk_fragment_mine,container,false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied once when the view is created. setUserVisibleHint repeats it each time the
        // fragment becomes visible again.
        LuckySdkStatusBarUtil.setTranslate(requireActivity(),false)
        init()
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can be called before the fragment is attached. The isAdded check
        // keeps requireActivity from throwing in that case.
        if(isVisibleToUser && isAdded) {
            LuckySdkStatusBarUtil.setTranslate(requireActivity(),false)
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Must run after onCreateView, because every lookup goes through requireView. The safe calls
     * mean a view id missing from the layout just skips that step.
     */
    private fun init() {
        requireView().findViewById<TextView>(R.id.tv_user_id)?.apply {
            val androidId = LuckySdkDeviceUtils.getAndroidId(requireActivity())
            text = "ID:$androidId"
        }
        requireView().findViewById<TextView>(R.id.tv_mine_version)?.apply {
            text = "v${AppUtils.getAppVersionName(LuckySdk.application?.packageName)}"
        }
        // These three requests run in no fixed order. Each callback touches only its own views, so
        // they may finish in any order.
        requestUserInfo()
        requestWithdrawDetail()
        requestPopularityRank()
        requireView().findViewById<TextView>(R.id.tv_logout)?.setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_mine_withdraw)?.setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_mine_popularity)?.setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_mine_privacy)?.setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_mine_user_protocol)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_share)?.setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.cb_mine_music)?.apply {
            setOnCheckedChangeListener { button, isChecked ->
                LuckySdkMMKVUtils.get().putBoolean("isMuciOpen", isChecked)
                SensorsDataAutoTrackHelper.trackViewOnClick(button);
            }
        }
    }

    private fun requestUserInfo() {
        LuckySdkRequestUtil.post(
            LuckySdkUrlManager.getUserInfoUrl(), LuckySdkUserInfoResponse::class.java, null, {
                // orElse(null) yields the response body or null. A missing body or missing data is
                // treated as no result, and nothing on screen changes.
                if (it.orElse(null) != null && it.orElse(null).data != null) {
                    LuckySdk.updateLoginStatus(true)
                    // A null avatar or nickname becomes an empty string, so the !! on mAvatarUrl
                    // below cannot throw.
                    mAvatarUrl = it.orElse(null).data.avatarUrl ?: ""
                    mNickname = it.orElse(null).data.nickname ?: ""
                    requireView().findViewById<TextView>(R.id.tv_nickname)?.text = mNickname
                    LuckySdkGlideUtils.loadRoundCircleImage(
                        requireActivity(), mAvatarUrl!!,
                        requireView().findViewById(R.id.iv_head),
                        LuckySdkDisplayUtils.dp2px(4f), 0, 0
                    )
                    // The city is written only when present. Otherwise any earlier stored value
                    // stays in place.
                    it.orElse(null).data.city?.run {
                        LuckySdkMMKVUtils.get().putString("city",this)
                    }
                } else if (it.orElse(null) != null && it.orElse(null).code == -1){
                    // 未登录微信
                    LuckySdk.updateLoginStatus(false)
                    // A body with code -1 marks the user as not logged in and shows the WeChat
                    // authorisation. Any other code without data is ignored.
                    LuckySdk.showAuthWeChat()
                }
            }, null
        )
    }

    private fun requestWithdrawDetail() {
        LuckySdkRequestUtil.post(
            LuckySdkUrlManager.getWithdrawDetailUrl(), LuckySdkWithdrawResponse::class.java, null,
            {
                if (it.orElse(null) != null && it.orElse(null).data != null) {
                    // The amount is shown only when gold is present and the list is non-empty. For
                    // example, an empty list leaves the layout's default text even if gold has a
                    // value.
                    if (it.orElse(null).data.gold != null && !it.orElse(null).data.list.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_mine_amount)?.text =
                            "￥${it.orElse(null).data.gold.exchangeAmount}"
                    }
                }
            }, null
        )
    }

    private fun requestPopularityRank() {
        LuckySdkRequestUtil.post(
            LuckySdkUrlManager.getPopularityRankUrl(),
            LuckySdkPopularityRankResponse::class.java, null, {
                if (it.orElse(null) != null && it.orElse(null).data != null) {
                    // The same gating applies here: the popularity value is shown only when
                    // userPopularityInfo exists and chart is non-empty.
                    if (it.orElse(null).data.userPopularityInfo != null && !it.orElse(null).data.chart.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_mine_popularity)?.text =
                            "${it.orElse(null).data.userPopularityInfo?.popularValue}"
                    }
                }
            }, null
        )
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_logout -> {
                SceneAdSdk.openLogoutPage(requireActivity())
            }
            R.id.cl_mine_withdraw -> {
                // 提现
                LuckySdk.showWithdraw()
                // Reports a withdraw entry click with the "我的页面" page label.
                LuckySdkSensorDataUtils.sensorWithdraw("入口点击","我的页面")
            }
            R.id.cl_mine_popularity -> {
                // 人气值大厅
                LuckySdkPopularityActivity.start(requireActivity(), mAvatarUrl, mNickname)
                LuckySdkSensorDataUtils.sensorPopularityPage("人气值入口点击","我的页面")
            }
            R.id.cl_mine_privacy -> {

            }
            R.id.cl_mine_user_protocol -> {

            }
            R.id.tv_mine_share -> {
                LuckySdkShareActivity.start(requireActivity())
            }
        }
        // Click tracking runs for every click, including ids that no branch above matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards hide/show changes to Sensors auto-tracking. Unlike setUserVisibleHint, the
        // status bar is not touched here.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
}
