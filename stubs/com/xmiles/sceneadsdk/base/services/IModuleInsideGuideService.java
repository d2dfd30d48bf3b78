// Stand-in for the xmiles SceneAd SDK's inside-guide module interface (a closed vendor SDK): the SDK
// reaches the module (c.x.s.InsideGuideService) through it, after init with its Application.
package com.xmiles.sceneadsdk.base.services;

import android.app.Application;

import com.xmiles.sceneadsdk.base.services.function.insideguide.InsideGuideDetail;
import com.xmiles.sceneadsdk.base.services.function.insideguide.InsideGuideDownloadListener;

public interface IModuleInsideGuideService {
    void init(Application application);

    void setDownloadListener(InsideGuideDownloadListener downloadListener);

    InsideGuideDetail check();

    void download();

    void install(String scene);
}
