/*
 * Shows LuckySdkMineFragment in the shared SDK layout, adding it only on first creation. Unlike
 * the chat screen, it leaves the back button's visibility to the layout. onClick closes the
 * activity when the back button is clicked and reports every click to SensorsDataAutoTrackHelper.
 */
package xm.lucky.luckysdk.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.fragment.LuckySdkMineFragment

class LuckySdkMineActivity: FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lucky_sdk_activity_lucky_sdk)

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            initFragment()
        }
    }

    private fun initFragment() {
        supportFragmentManager.beginTransaction().add(R.id.fl_lucky_sdk, LuckySdkMineFragment()).commit()
    }

    fun onClick(view: View) {
        if (view.id == R.id.iv_back) {
            finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
