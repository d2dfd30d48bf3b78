// Stand-in for the Meishu ad SDK's loaded reward video (vendor AAR, not served): showing it answers
// exposure, the reward for a video watched to the end, then closed.
package com.meishu.sdk.core.ad.reward;

import com.meishu.sdk.core.loader.InteractionListener;

public class RewardVideoAd {
    private final RewardVideoAdListener listener;

    RewardVideoAd(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
    }

    public void showAd() {
        listener.onAdExposure();
        listener.onReward();
        listener.onAdClosed();
    }
}
