// Stand-in for the xmiles SceneAd SDK's per-platform app id config (a closed vendor SDK): a fastjson bean.
package com.xmiles.sceneadsdk.adcore.ad.loader.config;

public class AdSourceIDConfig {
    public String platform;
}
