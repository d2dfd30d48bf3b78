// Stand-in for the xmiles SceneAd SDK's request-header provider (a closed vendor SDK): the host
// builds the common header the SDK's requests carry.
package com.xmiles.sceneadsdk.adcore.core;

import org.json.JSONObject;

public interface RequestHeaderProvider {
    /** The header, or null when there is none. */
    JSONObject getRequestHeader();
}
