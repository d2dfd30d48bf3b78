// Stand-in for the xmiles SceneAd SDK's ad listener adapter (a closed vendor SDK): an AdListener that
// ignores every event, for hosts that override only the ones they need.
package com.xmiles.sceneadsdk.adcore.ad.listener;

public class AdListenerAdapter extends AdListener {
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed(String msg) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdClosed() {
    }
}
