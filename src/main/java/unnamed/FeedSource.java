/*
 * Loads one native feed ad from the third-party SDK and exposes it through the inherited
 * nativeAdData for rendering. On success, the first item is wrapped in RecyclerNativeAd, its eCPM
 * becomes the current price and adListener is told it loaded. An empty result or an error calls
 * loadNext instead. doShow only renders the stored native view, and destroy frees both the loader
 * and the ad data.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.meishu.sdk.core.ad.recycler.RecyclerAdData;
import com.meishu.sdk.core.ad.recycler.RecyclerAdListener;
import com.meishu.sdk.core.ad.recycler.RecyclerAdLoader;
import com.meishu.sdk.core.loader.AdPlatformError;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.global.AdSourceType;

import java.util.List;

public class FeedSource extends BaseAdSource {

    private RecyclerAdLoader recyclerLoader;
    /**
     * Kept so that isVideo and destroy can reach the loaded item after handleLoaded has wrapped
     * it.
     */
    private RecyclerAdData recyclerAdData;

    public FeedSource(Context context,
                    AdSource adSource,
                    PositionConfigBean.PositionConfigItem positionConfigItem,
                    IAdListener adListener,
                    AdWorkerParams params,
                    String platformPosId) {
        super(context, adSource, positionConfigItem, adListener, params, platformPosId);
    }

    @Override
    public void doShow(Activity activity) {
        // Rendering is delegated to the inherited renderNativeView; this class only supplies
        // nativeAdData during loading.
        renderNativeView();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (recyclerLoader != null){
            recyclerLoader.destroy();
        }
        if (recyclerAdData != null){
            recyclerAdData.destroy();
        }
    }

    @Override
    public void loadAfterInit() {
        if (!canLoad()) {
            return;
        }
        RecyclerAdListener recyclerAdListener = new RecyclerAdListener() {
            public void handleLoaded(List<RecyclerAdData> list) {
                // A null or empty list counts as a load failure: the next source is tried and the
                // failure is recorded, and onAdLoaded is not sent.
                if (list != null && !list.isEmpty()) {
                    recyclerAdData = list.get(0);
                    nativeAdData = new RecyclerNativeAd(recyclerAdData, adListener);
                    // Same price rule as the other formats: eCPM 300 becomes 3.0, and a value of
                    // zero or less sets no price.
                    Double eCPM = Double.valueOf(recyclerLoader.eCPM());
                    if(eCPM > 0) {
                        setCurADSourceEcpmPrice(eCPM / 100);
                    }
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else {
                    loadNext();
                    loadFailStat("\u7f8e\u6570\u52a0\u8f7d\u5e7f\u544a\u6570\u636e\u4e3anull");
                }
            }

            @Override
            public void onAdExposure() {
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onAdClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdError() {
                loadNext();
                loadFailStat("\u7f8e\u6570Banner\u5e7f\u544a\u56de\u8c03\u9519\u8bef");
            }

            @Override
            public void onAdLoaded(Object o) {
                // The SDK passes the result as a plain Object, which is cast here to the list type
                // without a check.
                handleLoaded((List<RecyclerAdData>) o);
            }

            @Override
            public void onAdPlatformError(AdPlatformError adPlatformError) {
                loadNext();
                loadFailStat(String.format("\u7f8e\u6570\u7b2c\u4e09\u65b9\u56de\u8c03\u5931\u8d25, code = %d \uff0c msg = %s", adPlatformError.getCode(), adPlatformError.getMessage()));
            }

        };
        // The third argument is 1, and handleLoaded uses only the first list item in any case.
        recyclerLoader = new RecyclerAdLoader(context, positionId, 1, recyclerAdListener);
        recyclerLoader.loadAd();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public boolean isVideo() {
        // Reports video only when an ad is loaded and its pattern type equals 2, so before loading
        // it returns false.
        return recyclerAdData != null && recyclerAdData.getAdPatternType() == 2;
    }
}
