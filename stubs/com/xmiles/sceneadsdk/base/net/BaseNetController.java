// Stand-in for the xmiles SceneAd SDK's network controller base (a closed vendor SDK): it keeps the
// Context and builds analytics URLs. The analytics host is a setting, the system property
// "xmiles.sensors.host" (e.g. a loopback stand-in server); unset, a placeholder host that resolves nowhere.
package com.xmiles.sceneadsdk.base.net;

import android.content.Context;

public abstract class BaseNetController {
    public static final String HOST_PROPERTY = "xmiles.sensors.host";
    public static final String DEFAULT_HOST_XMSENSORS = "http://xmsensors.sceneadsdk.invalid";

    protected final Context mContext;

    protected BaseNetController(Context context) {
        mContext = context;
    }

    /** The SDK service this controller talks to. */
    protected abstract String getFunName();

    public String getHostXmsensors(String path) {
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST_XMSENSORS) + path;
    }
}
