// Stand-in for the xmiles SceneAd SDK's id helper (a closed vendor SDK): a fresh unique id per call.
package com.xmiles.sceneadsdk.base.utils;

import java.util.UUID;

public final class IdUtils {
    private IdUtils() {
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
