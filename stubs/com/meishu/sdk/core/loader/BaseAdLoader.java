// Stand-in for the Meishu ad SDK's loader base (vendor AAR, not served): loadAd answers the listener
// at once with the ad object; every ad bids the same eCPM.
package com.meishu.sdk.core.loader;

import android.content.Context;

public abstract class BaseAdLoader<L extends IAdLoadListener> {
    protected final Context context;
    protected final String posId;
    protected final L listener;

    protected BaseAdLoader(Context context, String posId, L listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        listener.onAdLoaded(createAd());
    }

    protected abstract Object createAd();

    /** The bid of the loaded ad, in cents per thousand. */
    public String eCPM() {
        return "100";
    }

    public void destroy() {
    }
}
