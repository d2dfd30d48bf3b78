// Stand-in for the xmiles SceneAd SDK's figures of a loaded ad (a closed vendor SDK): its eCPM, which is
// also the price the ad pays.
package com.xmiles.sceneadsdk.adcore.ad.data;

public class AdInfo {
    private final double ecpm;

    public AdInfo(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    public double getPrice() {
        return ecpm;
    }
}
