// Stand-in for the xmiles SceneAd SDK's ad listener (a closed vendor SDK): what an AdWorker reports. A
// listener answers load, failure, click, show and close; the other events are optional.
package com.xmiles.sceneadsdk.adcore.ad.listener;

public abstract class AdListener {
    public abstract void onAdLoaded();

    public abstract void onAdFailed(String msg);

    public abstract void onAdClicked();

    public abstract void onAdShowed();

    public abstract void onAdClosed();

    public void onAdShowFailed() {
    }

    public void onVideoFinish() {
    }

    public void onRewardFinish() {
    }

    public void onStimulateSuccess() {
    }
}
