// Stand-in for the xmiles SceneAd SDK's config parse error record (a closed vendor SDK).
package com.xmiles.sceneadsdk.adcore.ad.statistics.bean;

public class ConfigParseErrorBean {
    public String key;
    public String content;
    public String description;
}
