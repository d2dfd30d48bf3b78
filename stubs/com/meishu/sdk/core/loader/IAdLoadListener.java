// Stand-in for the Meishu ad SDK's loader callbacks shared by every ad type (vendor AAR, not served).
// The loaded ad comes as a plain Object; each ad type's listener says what it is.
package com.meishu.sdk.core.loader;

public interface IAdLoadListener {
    void onAdLoaded(Object ad);

    void onAdExposure();

    void onAdClosed();

    void onAdError();

    void onAdPlatformError(AdPlatformError error);
}
