// Stand-in for the xmiles SceneAd SDK's ad position config (a closed vendor SDK): a fastjson bean
// with the position's ad items and whether it was read from the local cache.
package com.xmiles.sceneadsdk.adcore.ad.data;

import java.util.List;

public class PositionConfigBean {
    private List<PositionConfigItem> adConfig;
    private boolean cache;

    public List<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(List<PositionConfigItem> adConfig) {
        this.adConfig = adConfig;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public static class PositionConfigItem {
        private int adType;

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }
    }
}
