/*
 * Loads a rewarded video from the third-party SDK and plays it on request. The listener from
 * loadAfterInit stores the ad, sets the price from eCPM and forwards load, exposure, click, close
 * and reward events to adListener. doShow sets showRequested, which lets onAdError tell a failure
 * during playback from a failure while loading. The first is reported as a show failure, and the
 * second moves on with loadNext. destroy releases the loader after the base class cleanup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.meishu.sdk.core.ad.reward.RewardVideoAd;
import com.meishu.sdk.core.ad.reward.RewardVideoAdListener;
import com.meishu.sdk.core.ad.reward.RewardVideoLoader;
import com.meishu.sdk.core.loader.AdPlatformError;
import com.meishu.sdk.core.loader.InteractionListener;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.global.AdSourceType;

public class RewardVideoSource extends BaseAdSource {

    /**
     * False until doShow has a loaded ad to play; once set, this class never clears it.
     */
    private boolean showRequested = false;
    private RewardVideoAd rewardVideoAd;
    private RewardVideoLoader rewardVideoLoader;

    public RewardVideoSource(Context context,
                         AdSource adSource,
                         PositionConfigBean.PositionConfigItem positionConfigItem,
                         IAdListener adListener,
                         AdWorkerParams params,
                         String platformPosId) {
        super(context, adSource, positionConfigItem, adListener, params, platformPosId);
    }

    @Override
    public void doShow(Activity activity) {
        if (rewardVideoAd != null){
            // Set before showAd so that an error raised while starting playback already counts as
            // a show failure.
            showRequested = true;
            // The activity argument is not used, since showAd takes none.
            rewardVideoAd.showAd();
        } else {
            reportFailure(-1, "\u89c6\u5c4f\u5c55\u793a\u5931\u8d25");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardVideoLoader != null){
            rewardVideoLoader.destroy();
        }
    }

    @Override
    public void loadAfterInit() {
        if (!canLoad()) {
            return;
        }
        RewardVideoAdListener videoAdListener = new RewardVideoAdListener() {
            public void handleLoaded(RewardVideoAd rewardVideoAd) {
                RewardVideoSource.this.rewardVideoAd = rewardVideoAd;
                rewardVideoAd.setInteractionListener(new InteractionListener() {
                    @Override
                    public void onAdClicked() {//广告点击回调
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                });
                // Same price rule as the other formats: eCPM 500 becomes 5.0, and zero or less
                // sets nothing.
                Double eCPM = Double.valueOf(rewardVideoLoader.eCPM());
                if(eCPM > 0) {
                    setCurADSourceEcpmPrice(eCPM / 100);
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onReward() {
                // A reward sends two events in this order, onRewardFinish then onStimulateSuccess,
                // and neither is sent when adListener is null.
                if (adListener != null) {
                    adListener.onRewardFinish();
                    adListener.onStimulateSuccess();
                }
            }

            @Override
            public void onVideoCached() {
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
                // After a show was requested, the error is reported through reportFailure and no
                // other source is loaded; before that, it counts as a load failure.
                if(showRequested) {
                    reportFailure(-1, "\u89c6\u5c4f\u5c55\u793a\u5931\u8d25");
                }else {
                    loadNext();
                    loadFailStat("\u7f8e\u6570\u89c6\u5c4f\u5e7f\u544a\u56de\u8c03\u9519\u8bef");
                }
            }

            @Override
            public void onAdLoaded(Object o) {
                handleLoaded((RewardVideoAd) o);
            }

            @Override
            public void onAdPlatformError(AdPlatformError adPlatformError) {
                loadNext();
                loadFailStat(String.format("\u7f8e\u6570\u7b2c\u4e09\u65b9\u56de\u8c03\u5931\u8d25, code = %d \uff0c msg = %s", adPlatformError.getCode(), adPlatformError.getMessage()));
            }
        };

        // The loader is stored before loadAd because handleLoaded reads its eCPM.
        rewardVideoLoader = new RewardVideoLoader(context, positionId, videoAdListener);
        rewardVideoLoader.loadAd();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

}
