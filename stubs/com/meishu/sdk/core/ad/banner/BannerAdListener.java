// Stand-in for the Meishu ad SDK's banner listener (vendor AAR, not served): the loaded ad is an IBannerAd.
package com.meishu.sdk.core.ad.banner;

import com.meishu.sdk.core.loader.IAdLoadListener;

public interface BannerAdListener extends IAdLoadListener {
}
