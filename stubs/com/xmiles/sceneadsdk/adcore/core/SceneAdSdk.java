// Stand-in for the xmiles SceneAd SDK entry point (a closed vendor SDK): it keeps the Application and
// the parameters handed to preInit/init, so that the project's code that reads them runs.
package com.xmiles.sceneadsdk.adcore.core;

import android.app.Application;
import android.content.Context;

public final class SceneAdSdk {
    private static Application application;
    private static SceneAdParams params;

    private SceneAdSdk() {
    }

    public static void preInit(Context context, SceneAdParams sceneAdParams) {
        application = (Application) context.getApplicationContext();
        params = sceneAdParams;
    }

    public static void init(Application app, SceneAdParams sceneAdParams) {
        preInit(app, sceneAdParams);
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        return params != null && params.isDebug();
    }
}
