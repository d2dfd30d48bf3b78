// Stand-in for the xmiles SceneAd SDK's ad loader (a closed vendor SDK): one platform's loader for one
// position. It keeps what the platform sources read and set (context, platform position id, listener,
// params, native data, price) and what the cache pool asks (session id, shown flag); the pool's marks
// (VAD request, high-eCPM pool, quote count, impression order) are accepted and not kept, since nothing
// reads them. It has no waterfall behind it: loadNext reports the failure to the listener.
package com.xmiles.sceneadsdk.adcore.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.global.AdSourceType;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import java.util.UUID;

public abstract class AdLoader {
    private static final String TAG = "xmscenesdk_AdLoader";

    protected Context context;
    protected IAdListener adListener;
    protected AdWorkerParams params;
    /** The platform's position id. */
    protected String positionId;
    protected NativeAd<?> nativeAdData;

    private final String sessionId = UUID.randomUUID().toString();
    private double ecpm;
    private boolean hasTransferShow;

    public AdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem,
                    IAdListener adListener, AdWorkerParams params, String positionId) {
        this.context = context;
        this.adListener = adListener;
        this.params = params;
        this.positionId = positionId;
    }

    public abstract void loadAfterInit();

    public abstract void doShow(Activity activity);

    public abstract AdSourceType getAdSourceType();

    /** Shows the loaded ad; a shown loader is no longer handed out from a cache. */
    public void show(Activity activity) {
        hasTransferShow = true;
        doShow(activity);
    }

    public void destroy() {
        nativeAdData = null;
    }

    public boolean isVideo() {
        return false;
    }

    protected void loadNext() {
        if (adListener != null) {
            adListener.onAdFailed(positionId + " load failed");
        }
    }

    protected void loadFailStat(String msg) {
        LogUtils.logi(TAG, "[" + positionId + "] " + msg);
    }

    public void setCurADSourceEcpmPrice(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    /** Puts the native ad's title into the params' container and registers it with the platform. */
    protected void renderNativeView() {
        ViewGroup container = params != null ? params.getBannerContainer() : null;
        if (nativeAdData == null || container == null) {
            if (adListener != null) {
                adListener.onAdShowFailed();
            }
            return;
        }
        TextView titleView = new TextView(container.getContext());
        titleView.setText(nativeAdData.getTitle());
        container.addView(titleView);
        nativeAdData.registerView(container, titleView);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public boolean isHasTransferShow() {
        return hasTransferShow;
    }

    public boolean isSupportCache() {
        return true;
    }

    /** This stand-in's loaders are built outside any worker. */
    public AdWorker getTargetWorker() {
        return null;
    }

    public void setVADPosIdRequest() {
    }

    public void setHighEcpmPoolCache() {
    }

    /** The loader to keep in a cache pool: this one, with its session id. */
    public AdLoader toCache() {
        return this;
    }

    /** No other loader of a waterfall succeeded in this one's place. */
    public AdLoader getSucceedLoader() {
        return null;
    }

    public void addCacheQuoteCount() {
    }

    public void setImpressionOrder(int impressionOrder) {
    }
}
