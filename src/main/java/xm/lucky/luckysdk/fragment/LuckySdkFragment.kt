/*
 * Hosts the game's web page in a fragment and turns LuckySdkCocosEvent messages from EventBus into
 * activity actions or calls back into the page through getWebCallback(). The EventBus registration
 * made in onViewCreated is undone in onDestroyView, along with the keyboard layout listener that
 * event 1 may add. The music replay is guarded by mIsPaused: a replay asked for while paused is
 * only flagged, and onResume carries it out. The layout listener compares the visible window
 * height with the first height it saw and reports growing keyboard heights to the page.
 */
package xm.lucky.luckysdk.fragment

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ThreadUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.GamePageMarker

import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.event.LuckySdkCocosEvent
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil
import xm.lucky.luckysdk.utils.LuckySdkWeChatHelper

class LuckySdkFragment : LuckySdkBaseWebFragment(), GamePageMarker {
    /**
     * Visible-frame height from the listener's first pass; zero means not yet captured, and it is
     * never updated afterward.
     */
    private var mWindowHeight = 0
    /**
     * Largest height sent to the page so far; it only grows.
     */
    private var mKeyboardHeight = 0
    private var mIsGameMusicPlaying = false
    private var mNeedToReplayGameMusic = false
    /**
     * Starts true so a replay requested before the first onResume is deferred rather than sent.
     */
    private var mIsPaused = true
    /**
     * Cleared only by event 8, and read by hosts through canWebBackPressed().
     */
    private var mCanWebBackPressed = true
    private var mGameLoaded = false


    companion object {
        private const val KEY_BOTTOM_PADDING = "bottomPadding"
        private const val KEY_SHOW_BACK = "showBack"

        /**
         * @param bottomPadding 底部边距
         * @param showBack 游戏内部是否显示返回键
         */
        fun newInstance(bottomPadding: Int, showBack: Boolean = false): Fragment {
            // Values go into the arguments Bundle so they come back when the fragment is
            // recreated.
            return LuckySdkFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_BOTTOM_PADDING, bottomPadding)
                    putBoolean(KEY_SHOW_BACK, showBack)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.lucky_sdk_fragment_lucky_sdk
    }

    override fun getAgentWebParent(): ViewGroup {
        return requireView().findViewById<FrameLayout>(R.id.fl_lucky_sdk)
    }

    override fun showBack(): Boolean {
        return arguments?.getBoolean(KEY_SHOW_BACK, false) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)

        LuckySdkStatusBarUtil.setTranslate(requireActivity(), false)
        // Missing arguments give zero padding.
        val bottomPadding = arguments?.getInt(KEY_BOTTOM_PADDING) ?: 0
        requireView().findViewById<ConstraintLayout>(R.id.cl_container).setPadding(0, 0, 0, bottomPadding)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes onViewCreated's register and the game's keyboard listener, which both call back
        // into this fragment.
        EventBus.getDefault().unregister(this)
        requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isAdded check keeps requireActivity() from throwing when the hint arrives while
        // detached.
        if (isVisibleToUser && isAdded) {
            LuckySdkStatusBarUtil.setTranslate(requireActivity(), false)
        }
    }

    override fun onPause() {
        super.onPause()
        mIsPaused = true
    }

    override fun onResume() {
        super.onResume()
        mIsPaused = false
        // Finishes a replay that replayGameMusic deferred while paused.
        if (mNeedToReplayGameMusic) {
            replayGameMusic()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleCocosEvent(cocosEvent: LuckySdkCocosEvent?) {
        when (cocosEvent?.what) {
            // Game loaded: marks the state, may attach the keyboard listener, posts
            // DelayedGameStart after 1000 ms, starts music if needed and records the entry.
            1 -> {
                ThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        mGameLoaded = true
                        // 只有有键盘优化属性的时候注册键盘监听事件
                        if (LuckySdk.isNeedSendKeyboardHeight) {
                            // 先移除再注册，避免重复注册同一个监听
                            requireActivity().window.decorView.viewTreeObserver
                                    .removeOnGlobalLayoutListener(mGlobalLayoutListener)
                            requireActivity().window.decorView.viewTreeObserver
                                    .addOnGlobalLayoutListener(mGlobalLayoutListener)
                        }
                        requireView().findViewById<FrameLayout>(R.id.fl_lucky_sdk)
                                ?.postDelayed(DelayedGameStart(this@LuckySdkFragment), 1000)
                        if (!mIsGameMusicPlaying) {
                            replayGameMusic()
                        }
                        LuckySdkSensorDataUtils.sensorIntoGame("成功进入游戏首页")
                    }
                })
            }

            766 -> {
                // A null event gives a null what, which matches no branch, so cocosEvent is
                // non-null here.
                getWebCallback()?.sendKeySplashAdClose(cocosEvent!!.data.toString())
            }

            2 -> {
                requireActivity().finish()
            }

            9 -> { //重新加载
                reload()
            }

            7 -> {
                bindWeChatFailed()
            }

            4 -> {
                LuckySdkWeChatHelper.authWechat(requireActivity(), object : LuckySdkWeChatHelper.ToastCallback {
                    override fun toast(resId: Int) {
                        Toast.makeText(requireActivity(), resId, Toast.LENGTH_SHORT).show()
                    }
                }, object : LuckySdkWeChatHelper.BindWeChatCallback {
                    override fun authWeChatSuccess() {
                        bindWeChatSuccess()
                    }

                    override fun authWechatFailed() {
                        bindWeChatFailed()
                    }
                })
            }

            6 -> {
                bindWeChatSuccess()
            }

            0 -> {
                Log.i("lucky", "Lucky H5 finish")
            }

            8 -> {
                // Cleared before the back press so canWebBackPressed() already reports false while
                // it runs.
                mCanWebBackPressed = false
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * Called while paused, it only sets mNeedToReplayGameMusic, and onResume calls it again.
     * Otherwise it sends one replay. mIsGameMusicPlaying is never reset in this class, so later
     * calls return early.
     */
    internal fun replayGameMusic() {
        if (mIsGameMusicPlaying) {
            return
        }
        if (mIsPaused) {
            mNeedToReplayGameMusic = true
            return
        }
        mNeedToReplayGameMusic = false
        mIsGameMusicPlaying = true
        getWebCallback()?.replayGameMusic()
    }

    fun canWebBackPressed() = mCanWebBackPressed

    fun onWebBackPressed() {
        getWebCallback()?.onBackPressed()
    }

    /**
     * Keyboard detection by window shrinkage. The first pass stores, say, 2000. If a later pass
     * measures 1200, the drop of 800 exceeds 300. With a 100 navigation bar, 900 is sent because
     * the stored 0 is below both 900 and 1200. A later drop of 1000 sends 1100. Once the stored
     * value reaches 1200, nothing more is sent.
     */
    private val mGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val r = Rect()
            // getWindowVisibleDisplayFrame excludes the area covered by the soft keyboard, so its
            // height falls when the keyboard opens.
            requireActivity().window.decorView.getWindowVisibleDisplayFrame(r)
            val currentHeight = r.height()
            // 第一次
            if (mWindowHeight == 0) {
                mWindowHeight = currentHeight
            } else {
                // 此处 300 为键盘高度的最小值
                if (mWindowHeight - currentHeight > 300) {
                    // 键盘高度加上导航栏高度
                    var offsetHeight = mWindowHeight - currentHeight + BarUtils.getNavBarHeight()
                    Log.e("aaa", "*** offsetHeight = $offsetHeight")
                    // The 1200 limit is tested on the old stored value, so one report above 1200
                    // can still pass.
                    if (mKeyboardHeight < offsetHeight && mKeyboardHeight < 1200) {
                        mKeyboardHeight = offsetHeight
                        sendKeyboardHeight(mKeyboardHeight)
                    }
                }
            }
        }
    }

    fun bindWeChatSuccess() {
        getWebCallback()?.bindWechatSuccess()
    }

    fun bindWeChatFailed() {
        getWebCallback()?.bindWechatFailed()
    }

    private fun sendKeyboardHeight(keyboardHeight: Int) {
        getWebCallback()?.sendKeyboardHeight(keyboardHeight)
    }


}
