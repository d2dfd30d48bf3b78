// Stand-in for the Meishu ad SDK's splash loader (vendor AAR, not served): the splash is a plain view
// put into the given container; showing it answers exposure, then closed as its countdown would.
package com.meishu.sdk.core.ad.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meishu.sdk.core.loader.BaseAdLoader;
import com.meishu.sdk.core.loader.InteractionListener;

public class SplashAdLoader extends BaseAdLoader<SplashAdListener> {

    public SplashAdLoader(Context context, String posId, SplashAdListener listener) {
        super(context, posId, listener);
    }

    @Override
    protected Object createAd() {
        return new ISplashAd() {
            @Override
            public void showAd(ViewGroup container) {
                container.addView(new FrameLayout(container.getContext()));
                listener.onAdExposure();
                listener.onAdClosed();
            }

            @Override
            public void setInteractionListener(InteractionListener interactionListener) {
            }
        };
    }
}
