// Stand-in for the xmiles SceneAd SDK's ad request (a closed vendor SDK): the ad position to load.
package com.xmiles.sceneadsdk.base.common.ad;

public class SceneAdRequest {
    private final String position;

    public SceneAdRequest(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }
}
