package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.core.Controller;

/**
 * 引导页：引导层上加载的布局，以及布局加载后的回调
 */
public class GuidePage {
    private int layoutRes;
    private OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(View view, Controller controller);
    }
}
