// Stand-in for the Meishu ad SDK's reward-video loader (vendor AAR, not served).
package com.meishu.sdk.core.ad.reward;

import android.content.Context;

import com.meishu.sdk.core.loader.BaseAdLoader;

public class RewardVideoLoader extends BaseAdLoader<RewardVideoAdListener> {

    public RewardVideoLoader(Context context, String posId, RewardVideoAdListener listener) {
        super(context, posId, listener);
    }

    @Override
    protected Object createAd() {
        return new RewardVideoAd(listener);
    }
}
