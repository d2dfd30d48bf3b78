// Stand-in for the Meishu ad SDK's interstitial loader (vendor AAR, not served).
package com.meishu.sdk.core.ad.interstitial;

import android.content.Context;

import com.meishu.sdk.core.loader.BaseAdLoader;

public class InterstitialAdLoader extends BaseAdLoader<InterstitialAdListener> {

    public InterstitialAdLoader(Context context, String posId, InterstitialAdListener listener) {
        super(context, posId, listener);
    }

    @Override
    protected Object createAd() {
        return new InterstitialAd(listener);
    }
}
