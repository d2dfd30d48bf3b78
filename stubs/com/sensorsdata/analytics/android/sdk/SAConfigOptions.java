// Stand-in for Sensors Analytics' SAConfigOptions (com.sensorsdata.analytics.android:SensorsAnalyticsSDK,
// an AAR not served here): the stand-in SensorsDataAPI uploads nothing, so the server URL and the
// switches are taken and not kept.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    public SAConfigOptions(String serverUrl) {
    }

    public SAConfigOptions enableHeatMap(boolean enable) {
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        return this;
    }
}
