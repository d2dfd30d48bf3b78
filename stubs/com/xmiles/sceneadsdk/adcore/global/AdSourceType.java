// Stand-in for the xmiles SceneAd SDK's ad type enum (a closed vendor SDK).
package com.xmiles.sceneadsdk.adcore.global;

public enum AdSourceType {
    SPLASH, REWARD_VIDEO, INTERACTION, BANNER, FEED
}
