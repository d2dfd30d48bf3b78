/*
 * Hosts the SDK's main LuckySdkFragment full screen with the virtual buttons hidden, adding the
 * fragment only on first creation. Back presses go first to the fragment's web history and close
 * the activity only when it has none. Activity results are passed to UMShareAPI.
 */
package xm.lucky.luckysdk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.umeng.socialize.UMShareAPI
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.fragment.LuckySdkFragment
import xm.lucky.luckysdk.utils.LuckySdkDeviceUtils
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil

class LuckySdkActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Repeated in onResume and whenever the window regains focus, so the buttons are hidden
        // again after returning to this screen.
        hideVirtualButton()
        LuckySdkStatusBarUtil.setTranslate(this, false)
        setContentView(R.layout.lucky_sdk_activity_lucky_sdk)
        // The shared layout's back button is for the chat and mine screens; the game handles back.
        findViewById<View>(R.id.iv_back)?.visibility = View.GONE

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            initFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        hideVirtualButton()
        LuckySdkStatusBarUtil.setTranslate(this, false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideVirtualButton()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of flows launched from this screen arrive at the activity, so they are handed on
        // to UMShareAPI here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_lucky_sdk)

        // Steps back in the page only when the fragment is attached and reports web history;
        // otherwise the default back handling closes the activity.
        if (fragment != null && fragment is LuckySdkFragment && fragment.isAdded) {
            if (fragment.canWebBackPressed()) {
                fragment.onWebBackPressed()
                return
            }
        }
        super.onBackPressed()
    }

    private fun initFragment() {
        // Adds the fragment to fl_lucky_sdk, the container that onBackPressed later looks up.
        supportFragmentManager.beginTransaction().add(R.id.fl_lucky_sdk, LuckySdkFragment.newInstance(0, true)).commit()
    }
    
    private fun hideVirtualButton() {
        LuckySdkDeviceUtils.hideVirtualButton(this)
    }

    companion object {

        fun show(context: Context) {
            val intent = Intent(context, LuckySdkActivity::class.java)
            // Needed because LuckySdk calls this with the Application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
