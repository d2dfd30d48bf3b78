/*
 * Loads an interstitial ad from the third-party SDK and shows it on request. loadAfterInit builds
 * a loader whose listener stores the ad, attaches a click forwarder, sets the price from eCPM and
 * forwards load, exposure and close events to adListener. Either error callback calls loadNext and
 * records the failure. doShow waits 500 ms before showing on the given activity, and destroy
 * releases the loader after the base class cleanup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.meishu.sdk.core.ad.interstitial.InterstitialAd;
import com.meishu.sdk.core.ad.interstitial.InterstitialAdListener;
import com.meishu.sdk.core.ad.interstitial.InterstitialAdLoader;
import com.meishu.sdk.core.loader.AdPlatformError;
import com.meishu.sdk.core.loader.InteractionListener;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.global.AdSourceType;

public class InterstitialSource extends BaseAdSource {

    /**
     * Filled by handleLoaded and null until a load succeeds.
     */
    private InterstitialAd interstitialAd;
    private InterstitialAdLoader interstitialLoader;

    public InterstitialSource(Context context,
                          AdSource adSource,
                          PositionConfigBean.PositionConfigItem positionConfigItem,
                          IAdListener adListener,
                          AdWorkerParams params,
                          String platformPosId) {
        super(context, adSource, positionConfigItem, adListener, params, platformPosId);
    }

    @Override
    public void doShow(Activity activity) {
        // The show is deferred by 500 ms, and the ad is checked when the delayed task runs, not
        // when doShow is called.
        AdUtils.runDelayed(() -> showInterstitial(activity), 500L);
    }

    private void showInterstitial(Activity activity){
        if (interstitialAd != null) {
            interstitialAd.showAd(activity);
        } else {
            // Reached when no ad has loaded by the time the delayed task runs; the failure is
            // reported with code -1.
            reportFailure(-1, "\u63d2\u5c4f\u5c55\u793a\u5931\u8d25");
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK loader is destroyed if loading was ever started.
        super.destroy();
        if (interstitialLoader != null){
            interstitialLoader.destroy();
        }
    }

    @Override
    public void loadAfterInit() {
        if (!canLoad()) {
            return;
        }
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            public void handleLoaded(InterstitialAd interstitialAd) {
                // The parameter shadows the field, so the outer field is named explicitly so that
                // showInterstitial can find the ad later.
                InterstitialSource.this.interstitialAd = interstitialAd;
                interstitialAd.setInteractionListener(new InteractionListener() {
                    @Override
                    public void onAdClicked() {//广告点击回调
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                });
                // An eCPM of 120 from the loader becomes a price of 1.2, and non-positive values
                // are ignored.
                Double eCPM = Double.valueOf(interstitialLoader.eCPM());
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
                loadNext();
                loadFailStat("\u7f8e\u6570\u63d2\u5c4f\u5e7f\u544a\u56de\u8c03\u9519\u8bef");
            }

            @Override
            public void onAdLoaded(Object o) {
                handleLoaded((InterstitialAd) o);
            }

            @Override
            public void onAdPlatformError(AdPlatformError adPlatformError) {
                loadNext();
                loadFailStat(String.format("\u7f8e\u6570\u7b2c\u4e09\u65b9\u56de\u8c03\u5931\u8d25, code = %d \uff0c msg = %s", adPlatformError.getCode(), adPlatformError.getMessage()));
            }
        };

        // Assigned before loadAd because handleLoaded reads eCPM from this field.
        interstitialLoader = new InterstitialAdLoader(context, positionId, interstitialAdListener);
        interstitialLoader.loadAd();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

}
