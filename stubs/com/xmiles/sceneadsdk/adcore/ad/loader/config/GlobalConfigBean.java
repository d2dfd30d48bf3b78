// Stand-in for the xmiles SceneAd SDK's global ad config (a closed vendor SDK): a fastjson bean.
package com.xmiles.sceneadsdk.adcore.ad.loader.config;

import java.util.List;

public class GlobalConfigBean {
    public List<String> configs;
}
