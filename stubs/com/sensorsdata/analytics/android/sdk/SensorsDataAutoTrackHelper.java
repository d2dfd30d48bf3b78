// Stand-in for Sensors Analytics' SensorsDataAutoTrackHelper (the hooks its build plugin puts into
// clicks, fragments and WebView loads; an AAR not served here). Auto-tracking is never switched on in
// this app, so each hook records nothing and leaves the view as it is.
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.view.View;

public final class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void loadUrl2(View webView, String url) {
    }
}
