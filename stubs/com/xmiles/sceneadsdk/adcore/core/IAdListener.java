// Stand-in for the xmiles SceneAd SDK's ad listener contract (a closed vendor SDK): what a loader
// reports to whoever asked for the ad.
package com.xmiles.sceneadsdk.adcore.core;

public interface IAdListener {
    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdClicked();

    void onAdShowed();

    void onAdShowFailed();

    void onAdClosed();

    void onRewardFinish();

    void onStimulateSuccess();
}
