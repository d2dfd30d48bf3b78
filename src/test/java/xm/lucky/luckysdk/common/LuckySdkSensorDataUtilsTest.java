/*
 * Checks that each wrapper in LuckySdkSensorDataUtils records exactly one analytics event, with
 * its event name and property map, in the order called. It reads the tracked events list from
 * SensorsDataAPI and compares only the entries added during the test.
 */
package xm.lucky.luckysdk.common;

import static org.junit.Assert.assertEquals;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LuckySdkSensorDataUtilsTest {

    @Test
    public void eachWrapperTracksItsEventWithItsProperties() {
        List<SensorsDataAPI.TrackedEvent> tracked = SensorsDataAPI.sharedInstance().getTrackedEvents();
        // The tracked list may hold events from earlier tests, so only entries after this size are
        // compared.
        int before = tracked.size();
        LuckySdkSensorDataUtils s = LuckySdkSensorDataUtils.INSTANCE;
        // A null activity is sent as an empty string, as the first expected entry shows.
        s.sensorIntoGame(null);
        s.sensorWithdraw("提现成功", "金币页", 0.3f);
        s.sensorCityGroup("发送消息", true);
        s.trackClicked("消息页", "提现", "7");
        // This wrapper adds no properties, giving an empty map.
        s.trackShowAdTips();

        List<String> seen = new ArrayList<>();
        for (SensorsDataAPI.TrackedEvent event : tracked.subList(before, tracked.size())) {
            seen.add(event.name + event.properties);
        }
        assertEquals(Arrays.asList(
                "App_Into_Game{\"app_activity\":\"\"}",
                "App_Withdraw{\"app_activity\":\"提现成功\",\"app_enter_type\":\"金币页\",\"app_cash_amount\":0.3}",
                "App_City_group{\"app_activity\":\"发送消息\",\"app_red_dot\":true}",
                "AppClick{\"app_page\":\"消息页\",\"ck_module\":\"提现\",\"app_contentid\":\"7\"}",
                "App_ad_tips_show{}"), seen);
    }
}
