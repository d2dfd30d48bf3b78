// Stand-in for the xmiles SceneAd SDK's inside-guide download listener (a closed vendor SDK): told
// when the guided app's download has finished.
package com.xmiles.sceneadsdk.base.services.function.insideguide;

public interface InsideGuideDownloadListener {
    void onFinish();
}
