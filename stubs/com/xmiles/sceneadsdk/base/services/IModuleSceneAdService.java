// Stand-in for the xmiles SceneAd SDK's core module service (a closed vendor SDK).
package com.xmiles.sceneadsdk.base.services;

import android.app.Application;

public interface IModuleSceneAdService {
    Application getApplication();
}
