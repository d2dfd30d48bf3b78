/*
 * Plays a fly-away effect for a group of four images. The whole group moves from one offset to
 * another while shrinking to 30% over 1500 ms. At the same time, each image fades in over 300 ms,
 * the four starting at 0, 30, 60 and 90 ms. startAnimation builds each AnimatorSet on its first
 * call and reuses it afterwards, cancelling a running set before starting it again. Because the
 * move set is built only once, the coordinates from the first call are used on every later call.
 * The group is visible only while the move set runs.
 */
package xm.lucky.luckysdk.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.utils.LuckySdkDisplayUtils

class LuckySdkLuckyMoneyAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var clAnimationLayout: ConstraintLayout? = null
    private var ivAnimation1: ImageView? = null
    private var ivAnimation2: ImageView? = null
    private var ivAnimation3: ImageView? = null
    private var ivAnimation4: ImageView? = null

    /**
     * mAnimatorSet moves and scales the group; mAnimatorSet1 to mAnimatorSet4 fade ivAnimation1 to
     * ivAnimation4 respectively.
     */
    private var mAnimatorSet: AnimatorSet? = null
    private var mAnimatorSet1: AnimatorSet? = null
    private var mAnimatorSet2: AnimatorSet? = null
    private var mAnimatorSet3: AnimatorSet? = null
    private var mAnimatorSet4: AnimatorSet? = null

    /**
     * Used only as the scale pivot inside the group, so the group shrinks toward the point 34 dp
     * by 42 dp from its top-left corner.
     */
    private var mTargetWidth = 0
    private var mTargetHeight = 0

    init {
        val animationLayout =
            LayoutInflater.from(context).inflate(R.layout.lucky_sdk_layout_lucky_money_animation, null)
        clAnimationLayout = animationLayout.findViewById(R.id.cl_lucky_money_animation)
        ivAnimation1 = animationLayout.findViewById(R.id.iv_lucky_money_animation1)
        ivAnimation2 = animationLayout.findViewById(R.id.iv_lucky_money_animation2)
        ivAnimation3 = animationLayout.findViewById(R.id.iv_lucky_money_animation3)
        ivAnimation4 = animationLayout.findViewById(R.id.iv_lucky_money_animation4)

        addView(animationLayout)

        mTargetWidth = LuckySdkDisplayUtils.dp2px(34f)
        mTargetHeight = LuckySdkDisplayUtils.dp2px(42f)
    }

    /**
     * 开始动画
     */
    fun startAnimation(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        // Only the first call uses fromX to toY; later calls skip createAnimator and replay the
        // stored offsets.
        if (mAnimatorSet == null) {
            mAnimatorSet = createAnimator(fromX, fromY, toX, toY)
        } else {
            // Cancelling first means the start below replays the set from the beginning instead of
            // being ignored while it is still running.
            mAnimatorSet?.cancel()
        }
        if (mAnimatorSet1 == null) {
            mAnimatorSet1 = createAnimator(ivAnimation1!!, 0)
        } else {
            mAnimatorSet1?.cancel()
        }
        if (mAnimatorSet2 == null) {
            mAnimatorSet2 = createAnimator(ivAnimation2!!, 30)
        } else {
            mAnimatorSet2?.cancel()
        }
        if (mAnimatorSet3 == null) {
            mAnimatorSet3 = createAnimator(ivAnimation3!!, 60)
        } else {
            mAnimatorSet3?.cancel()
        }
        if (mAnimatorSet4 == null) {
            mAnimatorSet4 = createAnimator(ivAnimation4!!, 90)
        } else {
            mAnimatorSet4?.cancel()
        }

        // All five sets start together, and only the start delays stagger them; the fourth image
        // is fully visible at 390 ms, while the move runs until 1500 ms.
        mAnimatorSet?.start()
        mAnimatorSet1?.start()
        mAnimatorSet2?.start()
        mAnimatorSet3?.start()
        mAnimatorSet4?.start()
    }

    /**
     * 创建透明度动画
     */
    private fun createAnimator(target: View, startDelay: Long): AnimatorSet {
        // The image fades from alpha 0 to 1 and stays at 1 when the fade ends; each restart sets
        // it back to 0.
        val alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f)

        return AnimatorSet().apply {
            playTogether(alphaAnimator)
            duration = 300
            this.startDelay = startDelay
        }
    }

    /**
     * 创建位移缩放动画
     */
    private fun createAnimator(fromX: Float, fromY: Float, toX: Float, toY: Float): AnimatorSet {
        // 缩放的中心点
        clAnimationLayout!!.pivotX = mTargetWidth.toFloat()
        // The pivot is set once, when this set is built, so that scaling is centred on the target
        // point rather than on the view's middle.
        clAnimationLayout!!.pivotY = mTargetHeight.toFloat()

        clAnimationLayout!!.invalidate()
        // These are translations from the group's laid-out position, so from and to are offsets
        // rather than screen coordinates.
        val locationX = ObjectAnimator.ofFloat(clAnimationLayout!!, "translationX", fromX, toX)

        val locationY = ObjectAnimator.ofFloat(clAnimationLayout!!, "translationY", fromY, toY)

        // Both axes shrink to 0.3, so a group 100 px wide ends 30 px wide.
        val scaleX = ObjectAnimator.ofFloat(clAnimationLayout!!, "scaleX", 1.0f, 0.3f);
        val scaleY = ObjectAnimator.ofFloat(clAnimationLayout!!, "scaleY", 1.0f, 0.3f);

        return AnimatorSet().apply {
            playTogether(scaleX, scaleY, locationX, locationY)
            duration = 1500
            // Android calls onAnimationEnd after a cancel as well, so a cancelled run also hides
            // the group before the next start shows it again.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator?) {
                    clAnimationLayout?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(p0: Animator?) {
                    clAnimationLayout?.visibility = View.GONE
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationRepeat(p0: Animator?) {
                }

            })
        }
    }
}
