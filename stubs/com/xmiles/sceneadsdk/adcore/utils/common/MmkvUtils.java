// Stand-in for the xmiles SceneAd SDK's MMKV helper (a closed vendor SDK): opens a named MMKV store,
// handing MMKV the SDK's Application first.
package com.xmiles.sceneadsdk.adcore.utils.common;

import com.tencent.mmkv.MMKV;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

public final class MmkvUtils {

    private MmkvUtils() {
    }

    public static MMKV getMmkv(String name) {
        MMKV.initialize(SceneAdSdk.getApplication());
        return MMKV.mmkvWithID(name);
    }
}
