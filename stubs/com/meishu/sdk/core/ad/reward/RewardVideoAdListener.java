// Stand-in for the Meishu ad SDK's reward-video listener (vendor AAR, not served): the loaded ad is a
// RewardVideoAd.
package com.meishu.sdk.core.ad.reward;

import com.meishu.sdk.core.loader.IAdLoadListener;

public interface RewardVideoAdListener extends IAdLoadListener {
    void onReward();

    void onVideoCached();
}
