// Stand-in for the xmiles SceneAd SDK's ad worker (a closed vendor SDK): the object the host loads and
// shows one ad position with. Every load answers loaded, at a fixed eCPM; a show answers shown and then
// closed, on the main thread. An ad with a container to render in (splash, banner) closes after showing;
// one without plays full screen as a reward video: the video finishes and the reward is given before it
// closes. destroy() drops the answers still pending. For the cache pool it makes plain single-round
// requests for the normal pool.
package com.xmiles.sceneadsdk.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xmiles.sceneadsdk.adcore.ad.data.AdInfo;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

public class AdWorker {
    private static final String TAG = "xmscenesdk_AdWorker";
    /** The eCPM every ad of this stand-in is loaded at. */
    private static final double ECPM = 100.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SceneAdRequest request;
    private final AdWorkerParams params;
    private final AdListener listener;
    private AdInfo adInfo;

    public AdWorker(Context context, SceneAdRequest request, AdWorkerParams params, AdListener listener) {
        this.request = request;
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        LogUtils.logi(TAG, "[" + request.getPosition() + "] load");
        handler.post(() -> {
            adInfo = new AdInfo(ECPM);
            listener.onAdLoaded();
        });
    }

    public void show(Activity activity) {
        LogUtils.logi(TAG, "[" + request.getPosition() + "] show");
        handler.post(listener::onAdShowed);
        if (params == null || params.getBannerContainer() == null) {
            handler.post(listener::onVideoFinish);
            handler.post(listener::onRewardFinish);
            handler.post(listener::onStimulateSuccess);
        }
        handler.post(listener::onAdClosed);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The loaded ad's figures; null until it has loaded. */
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public AdInfo getAdData() {
        return adInfo;
    }

    public boolean isVADPosIdRequest() {
        return false;
    }

    public boolean isVADPosIdFillRequest() {
        return false;
    }

    public boolean isFillHighEcpmPool() {
        return false;
    }

    public boolean isMultiRoundLoad() {
        return false;
    }
}
