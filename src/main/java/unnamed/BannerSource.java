/*
 * Loads and shows a banner ad from the third-party ad SDK for one position. loadAfterInit creates
 * the SDK loader with a listener. That listener stores the returned banner, records its eCPM as
 * the current price and forwards load, exposure, click and close events to adListener. Errors hand
 * off through loadNext. doShow then puts the stored banner into the container from params, and
 * destroy releases the loader after the base cleanup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.meishu.sdk.core.ad.banner.BannerAdListener;
import com.meishu.sdk.core.ad.banner.BannerAdLoader;
import com.meishu.sdk.core.ad.banner.IBannerAd;
import com.meishu.sdk.core.loader.AdPlatformError;
import com.meishu.sdk.core.loader.InteractionListener;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.global.AdSourceType;

public class BannerSource extends BaseAdSource {

    /**
     * Set only by the load callback and null until a load succeeds, which doShow treats as a show
     * failure.
     */
    private IBannerAd bannerAd;
    private BannerAdLoader bannerLoader;

    public BannerSource(Context context,
                            AdSource adSource,
                            PositionConfigBean.PositionConfigItem positionConfigItem,
                            IAdListener adListener,
                            AdWorkerParams params,
                            String platformPosId) {
        super(context, adSource, positionConfigItem, adListener, params, platformPosId);
    }

    @Override
    public void doShow(Activity activity) {
        // Showing needs both a loaded banner and a container supplied in params; if either is
        // missing, the failure is reported with code -1 rather than thrown.
        if (bannerAd != null && params != null && params.getBannerContainer() != null) {
            ViewGroup bannerContainer = params.getBannerContainer();
            bannerAd.setCloseButtonVisible(true);
            // The banner takes the container's measured width and height, so the container needs
            // to have been measured by the time doShow runs.
            bannerAd.setWidthAndHeight(bannerContainer.getMeasuredWidth(), bannerContainer.getMeasuredHeight());
            bannerContainer.addView(bannerAd.getAdView());
        } else {
            reportFailure(-1, "\u7f8e\u6570Banner\u5c55\u793a\u5931\u8d25");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (bannerLoader != null){
            bannerLoader.destroy();
        }
    }

    @Override
    public void loadAfterInit() {
        if (!canLoad()) {
            return;
        }
        BannerAdListener bannerAdListener = new BannerAdListener() {
            public void handleLoaded(IBannerAd iBannerAd) {
                // The outer field is assigned here so doShow can reach the ad later, and the click
                // listener is attached before onAdLoaded is forwarded.
                BannerSource.this.bannerAd = iBannerAd;
                bannerAd.setInteractionListener(new InteractionListener() {
                    @Override
                    public void onAdClicked() {//广告点击回调
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                });
                
                // The loader's eCPM is divided by 100 before it becomes the current price, so 250
                // becomes 2.5; zero or negative values leave the price unset.
                Double eCPM = Double.valueOf(bannerLoader.eCPM());
                if(eCPM > 0) {
                    setCurADSourceEcpmPrice(eCPM / 100);
                }
                
                if (adListener != null) {
                    adListener.onAdLoaded();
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
                // Both SDK error callbacks call loadNext first and then record the failure
                // statistic; the platform variant adds the SDK's code and message.
                loadNext();
                loadFailStat("\u7f8e\u6570Banner\u5e7f\u544a\u56de\u8c03\u9519\u8bef");
            }

            @Override
            public void onAdLoaded(Object o) {
                handleLoaded((IBannerAd) o);
            }

            @Override
            public void onAdPlatformError(AdPlatformError adPlatformError) {
                loadNext();
                loadFailStat(String.format("\u7f8e\u6570\u7b2c\u4e09\u65b9\u56de\u8c03\u5931\u8d25, code = %d \uff0c msg = %s", adPlatformError.getCode(), adPlatformError.getMessage()));
            }

        };
        // The loader field is assigned before loadAd so that handleLoaded can read its eCPM even
        // if the callback fires during loadAd.
        bannerLoader = new BannerAdLoader(context, positionId, bannerAdListener);
        bannerLoader.loadAd();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.BANNER;
    }

}
