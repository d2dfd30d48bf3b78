// Stand-in for the xmiles SceneAd SDK's native (feed) ad model (a closed vendor SDK): a platform's
// feed item as the SDK renders it, a title plus a view to register for clicks and exposure.
package com.xmiles.sceneadsdk.adcore.ad.data.result;

import android.view.View;
import android.view.ViewGroup;

import com.xmiles.sceneadsdk.adcore.core.IAdListener;

public abstract class NativeAd<T> {
    protected final T source;
    protected final IAdListener adListener;

    public NativeAd(T source, IAdListener adListener) {
        this.source = source;
        this.adListener = adListener;
    }

    public abstract String getTitle();

    /** Hands the rendered views to the platform, which counts the exposure and the clicks. */
    public abstract void registerView(ViewGroup container, View clickView);
}
