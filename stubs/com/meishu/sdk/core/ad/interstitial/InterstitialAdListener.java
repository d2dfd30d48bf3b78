// Stand-in for the Meishu ad SDK's interstitial listener (vendor AAR, not served): the loaded ad is an
// InterstitialAd.
package com.meishu.sdk.core.ad.interstitial;

import com.meishu.sdk.core.loader.IAdLoadListener;

public interface InterstitialAdListener extends IAdLoadListener {
}
