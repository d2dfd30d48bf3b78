// Stand-in for the xmiles SceneAd SDK's cached analytics event row (a Room entity in a closed vendor
// SDK). uploadEnable marks a row taken for upload, uploadSuccess one the server confirmed.
package com.xmiles.sceneadsdk.statistics.cache.repository;

public class Stat {
    public String sessionId;
    public String eventName;
    public String content;
    public long statCacheTime;
    public boolean uploadEnable;
    public boolean uploadSuccess;
}
