/*
 * Maps an ad source and a position config to a loader for one ad network. The source type picks
 * the network, and the position's ad type picks the format: 1 splash, 2 reward video, 4
 * interstitial, 5 banner and 8 feed. Any other combination yields null, which callers must handle.
 */
package unnamed;

import android.content.Context;

import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.loader.AdLoader;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;

/**
 * 广告加载源工厂类
 *
 */

public class AdSourceFactory {

    /**
     * 获取广告加载源
     * @return AD 不支持的广告源返回null
     */
    public static AdLoader createAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String platformPosId) {
        // A null source becomes an empty type string and a null position item becomes ad type -1,
        // so both fall through to a null result instead of failing here.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;

        switch (sourceType) {
            case "bingomobi":

                // 开屏
                if (adType == 1) {
                    return new SplashAdSource(context, adSource, positionConfigItem, adListener, params, platformPosId);
                }
                // 激励视频广告
                if (adType == 2) {
                    return new RewardVideoSource(context, adSource, positionConfigItem, adListener, params, platformPosId);
                }
                // 插屏广告
                if (adType == 4) {
                    return new InterstitialSource(context, adSource, positionConfigItem, adListener, params, platformPosId);
                }
                
                // BANNER广告
                if (adType == 5) {
                    return new BannerSource(context, adSource, positionConfigItem, adListener, params, platformPosId);
                }
                
                // 信息流广告
                if (adType == 8) {
                    return new FeedSource(context, adSource, positionConfigItem, adListener, params, platformPosId);
                }

            // An ad type outside 1, 2, 4, 5 and 8 under the supported source, for example 3,
            // breaks out of the switch and reaches the final return null.
            break;
            default:
                return null;
        }
        return null;
    }
}
