// Stand-in for the Meishu ad SDK's click listener of a loaded ad (vendor AAR, not served).
package com.meishu.sdk.core.loader;

public interface InteractionListener {
    void onAdClicked();
}
