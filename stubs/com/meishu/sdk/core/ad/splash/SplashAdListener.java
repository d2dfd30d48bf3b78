// Stand-in for the Meishu ad SDK's splash listener (vendor AAR, not served): the loaded ad is an ISplashAd.
package com.meishu.sdk.core.ad.splash;

import com.meishu.sdk.core.loader.IAdLoadListener;

public interface SplashAdListener extends IAdLoadListener {
}
