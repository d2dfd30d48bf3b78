// Stand-in for the Meishu ad SDK's loaded interstitial (vendor AAR, not served): showing it answers
// exposure, then closed.
package com.meishu.sdk.core.ad.interstitial;

import android.app.Activity;

import com.meishu.sdk.core.loader.InteractionListener;

public class InterstitialAd {
    private final InterstitialAdListener listener;

    InterstitialAd(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
    }

    public void showAd(Activity activity) {
        listener.onAdExposure();
        listener.onAdClosed();
    }
}
