/*
 * Mutable description of one guide page, filled through chained setters and read by Controller
 * when a page opens and when the layer is clicked.
 */
package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.core.Controller;

/**
 * 引导页：引导层上加载的布局、高亮的目标控件，以及布局加载后的回调
 */
public class GuidePage {
    /**
     * 0, the default, means the page inflates no full-screen layout.
     */
    private int layoutRes;
    private OnLayoutInflatedListener onLayoutInflatedListener;
    private View targetView;
    private GuideOptions guideOptions;
    /**
     * True by default, so a click off the target advances.
     */
    private boolean cancelable = true;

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

    /**
     * 高亮目标控件，以及点击高亮区域等选项
     */
    public GuidePage setTargetView(View targetView, GuideOptions options) {
        // Target and options are set together; passing null options drops any set before.
        this.targetView = targetView;
        this.guideOptions = options;
        return this;
    }

    public View getTargetView() {
        return targetView;
    }

    public GuideOptions getGuideOptions() {
        return guideOptions;
    }

    /**
     * 点击高亮区域以外是否进入下一页，默认是
     */
    public GuidePage setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }

    public interface OnLayoutInflatedListener {
        /**
         * Gets the inflated view and the controller, so the page can wire its own buttons to the
         * controller.
         */
        void onLayoutInflated(View view, Controller controller);
    }
}
