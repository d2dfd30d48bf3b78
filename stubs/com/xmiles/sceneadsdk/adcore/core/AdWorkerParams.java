// Stand-in for the xmiles SceneAd SDK's ad request parameters (a closed vendor SDK): the container
// that banner, splash and feed ads are shown in.
package com.xmiles.sceneadsdk.adcore.core;

import android.view.ViewGroup;

public class AdWorkerParams {
    private ViewGroup bannerContainer;

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }
}
