// Stand-in for the xmiles SceneAd SDK's device helper (a closed vendor SDK): the active network's type.
package com.xmiles.sceneadsdk.base.utils.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public final class Machine {
    private Machine() {
    }

    /** "wifi", "mobile" and the like for the connected network, "none" without one. */
    public static String buildNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getTypeName().toLowerCase(Locale.ROOT) : "none";
    }
}
