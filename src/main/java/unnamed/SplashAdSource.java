/*
 * Loads and shows one splash ad from this platform for the SDK's loader chain. loadAfterInit
 * checks the position id, builds a SplashAdLoader with a listener and starts the load. The
 * listener keeps the loaded ad, records its eCPM and forwards load, exposure, click and close to
 * adListener. Errors pass the request on with loadNext and record the failure. doShow later puts
 * the kept ad into the container from params, and destroy releases the loader.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.meishu.sdk.core.ad.splash.ISplashAd;
import com.meishu.sdk.core.ad.splash.SplashAdListener;
import com.meishu.sdk.core.ad.splash.SplashAdLoader;
import com.meishu.sdk.core.loader.AdPlatformError;
import com.meishu.sdk.core.loader.InteractionListener;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.global.AdSourceType;

/**
 * Wraps this platform's splash loader. Showing it needs both a loaded ad and a container supplied
 * through params.
 */
public class SplashAdSource extends BaseAdSource {

    /**
     * Set only by the load callback, so it stays null until then and doShow reports failure.
     */
    private ISplashAd splashAd;
    private SplashAdLoader splashLoader;

    public SplashAdSource(Context context,
                          AdSource adSource,
                          PositionConfigBean.PositionConfigItem positionConfigItem,
                          IAdListener adListener,
                          AdWorkerParams params,
                          String platformPosId) {
        super(context, adSource, positionConfigItem, adListener, params, platformPosId);
    }

    @Override
    public void doShow(Activity activity) {
        // All three are needed; a missing ad, params or container logs code -1 and signals a show
        // failure instead.
        if (splashAd != null && params != null && params.getBannerContainer() != null) {
            splashAd.showAd(params.getBannerContainer());
        } else {
            reportFailure(-1, "\u7f8e\u6570\u5f00\u5c4f\u5c55\u793a\u5931\u8d25");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The loader exists only once loadAfterInit got past canLoad.
        if (splashLoader != null){
            splashLoader.destroy();
        }
    }

    @Override
    public void loadAfterInit() {
        if (!canLoad()) {
            return;
        }
        SplashAdListener splashAdListener = new SplashAdListener() {
            public void handleLoaded(ISplashAd iSplashAd) {
                SplashAdSource.this.splashAd = iSplashAd;
                splashAd.setInteractionListener(new InteractionListener() {
                    @Override
                    public void onAdClicked() {//广告点击回调
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                });
                // Reads the loader that delivered the ad; this works because the field is assigned
                // before loadAd runs.
                Double eCPM = Double.valueOf(splashLoader.eCPM());
                // Only a positive value is recorded, divided by 100: for example, 1500 becomes
                // 15.0. Zero or less leaves the price as it was.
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
                // The next source is asked first, and then this failure is recorded.
                loadNext();
                loadFailStat("\u7f8e\u6570\u5f00\u5c4f\u5e7f\u544a\u56de\u8c03\u9519\u8bef");
            }

            @Override
            public void onAdLoaded(Object o) {
                // The platform passes the ad as Object, so it is cast to ISplashAd before it is
                // kept.
                handleLoaded((ISplashAd) o);
            }

            @Override
            public void onAdPlatformError(AdPlatformError adPlatformError) {
                loadNext();
                loadFailStat(String.format("\u7f8e\u6570\u7b2c\u4e09\u65b9\u56de\u8c03\u5931\u8d25, code = %d \uff0c msg = %s", adPlatformError.getCode(), adPlatformError.getMessage()));
            }
        };
        splashLoader = new SplashAdLoader(context, positionId, splashAdListener);
        splashLoader.loadAd();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

}
