/*
 * Shows LuckySdkChatFragment in the shared SDK layout, adding it only on first creation. The back
 * button appears only when the caller asks for it through the hasBack extra. Clicks that reach
 * onClick close the activity for the back button and are reported to SensorsDataAutoTrackHelper.
 */
package xm.lucky.luckysdk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.fragment.LuckySdkChatFragment

class LuckySdkChatActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lucky_sdk_activity_lucky_sdk)

        // A missing extra means no back button, matching the one-argument show.
        val hasBack = intent.getBooleanExtra(KEY_HAS_BACK, false)
        
        findViewById<ImageView>(R.id.iv_back)?.visibility = if (hasBack) { View.VISIBLE } else { View.GONE }

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            initFragment()
        }
    }

    private fun initFragment() {
        supportFragmentManager.beginTransaction().add(R.id.fl_lucky_sdk, LuckySdkChatFragment()).commit()
    }

    /**
     * The back check runs first, but the click is still tracked after finish is called.
     */
    fun onClick(view: View) {
        if (view.id == R.id.iv_back) {
            finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object {

        const val KEY_HAS_BACK = "hasBack"

        fun show(context: Context) {
            show(context, false)
        }

        fun show(context: Context, hasBack: Boolean) {
            val intent = Intent(context, LuckySdkChatActivity::class.java)
            intent.putExtra(KEY_HAS_BACK, hasBack)
            // Callers may pass a non-activity context such as the Application, and starting an
            // activity from it needs a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

}
