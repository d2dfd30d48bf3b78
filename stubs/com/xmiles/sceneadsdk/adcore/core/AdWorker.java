// Stand-in for the xmiles SceneAd SDK's ad worker (a closed vendor SDK), for what the cache pool asks
// of it: this stand-in makes plain single-round requests for the normal pool.
package com.xmiles.sceneadsdk.adcore.core;

public class AdWorker {

    public boolean isVADPosIdRequest() {
        return false;
    }

    public boolean isVADPosIdFillRequest() {
        return false;
    }

    public boolean isFillHighEcpmPool() {
        return false;
    }

    public boolean isMultiRoundLoad() {
        return false;
    }
}
