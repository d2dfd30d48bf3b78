// Stand-in for the Meishu ad SDK's banner loader (vendor AAR, not served): the banner is a plain view
// that answers exposure when it is attached to a window and a click when it is clicked.
package com.meishu.sdk.core.ad.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.meishu.sdk.core.loader.BaseAdLoader;
import com.meishu.sdk.core.loader.InteractionListener;

public class BannerAdLoader extends BaseAdLoader<BannerAdListener> {

    public BannerAdLoader(Context context, String posId, BannerAdListener listener) {
        super(context, posId, listener);
    }

    @Override
    protected Object createAd() {
        return new BannerAd();
    }

    private class BannerAd implements IBannerAd {
        private final FrameLayout adView = new FrameLayout(context);
        private InteractionListener interactionListener;

        BannerAd() {
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdExposure();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            adView.setOnClickListener(v -> {
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }
            });
        }

        @Override
        public void setCloseButtonVisible(boolean visible) {
        }

        @Override
        public void setWidthAndHeight(int width, int height) {
            adView.setMinimumWidth(width);
            adView.setMinimumHeight(height);
        }

        @Override
        public View getAdView() {
            return adView;
        }

        @Override
        public void setInteractionListener(InteractionListener listener) {
            interactionListener = listener;
        }
    }
}
