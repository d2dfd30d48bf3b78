// Stand-in for the xmiles SceneAd SDK's response helper (a closed vendor SDK): a server answer
// carries its payload under "data".
package com.xmiles.sceneadsdk.base.net;

import org.json.JSONObject;

public final class NetResponseUtils {
    private NetResponseUtils() {
    }

    public static JSONObject extractData(JSONObject response) {
        return response == null ? null : response.optJSONObject("data");
    }
}
