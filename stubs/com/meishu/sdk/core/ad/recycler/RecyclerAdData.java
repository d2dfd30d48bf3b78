// Stand-in for the Meishu ad SDK's feed item (vendor AAR, not served): an image ad with a title; bound
// to its views it answers exposure, and clicks on the click views.
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meishu.sdk.core.loader.InteractionListener;

import java.util.List;

public class RecyclerAdData {
    private final String title;
    private final RecyclerAdListener listener;

    RecyclerAdData(String title, RecyclerAdListener listener) {
        this.title = title;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    /** 1: image, 2: video. */
    public int getAdPatternType() {
        return 1;
    }

    public void bindAdToView(Context context, ViewGroup container, List<View> clickViews, InteractionListener interactionListener) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> interactionListener.onAdClicked());
        }
        listener.onAdExposure();
    }

    public void destroy() {
    }
}
