// Stand-in for the xmiles SceneAd SDK's ad platform descriptor (a closed vendor SDK): names the
// platform ("bingomobi" for Meishu) whose loaders the factory builds.
package com.xmiles.sceneadsdk.adcore.ad.source;

public class AdSource {
    private final String sourceType;

    public AdSource(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }
}
