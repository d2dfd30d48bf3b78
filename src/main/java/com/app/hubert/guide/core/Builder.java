/*
 * Collects the settings of a guide in a fluent chain: host activity or fragment, label, show
 * count, anchor view, pages and listeners. The package-private fields are left for Controller to
 * read. Each constructor takes the activity from its host, either directly or through the
 * fragment. Both build and show validate the settings before they create a Controller, and show
 * also displays it at once.
 */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuideCallback;
import unnamed.OnPageChangedListener;

public class Builder {
    Activity activity;
    String label; //标签，作为页面的唯一识别
    /**
     * Defaults to 1 until setShowCounts changes it.
     */
    int showCounts = 1;//默认
    View anchor;//目标控件
    boolean alwaysShow;//是否每次都显示
    GuideCallback onGuideChangedListener;
    OnPageChangedListener onPageChangedListener;
    /**
     * Pages are kept in the order they were added, and the same page may be added twice.
     */
    List<GuidePage> guidePages;
    Fragment fragment;
    androidx.fragment.app.Fragment v4Fragment;

    /**
     * 构造函数
     *
     * @param activity Activity
     */
    public Builder(Activity activity) {
        this.guidePages = new ArrayList<>();
        this.activity = activity;
    }

    public Builder(Fragment fragment) {
        this.guidePages = new ArrayList<>();
        this.fragment = fragment;
        // getActivity can return null when the fragment is not attached; check later rejects that
        // case.
        this.activity = fragment.getActivity();
    }

    public Builder(androidx.fragment.app.Fragment fragment) {
        this.guidePages = new ArrayList<>();
        this.v4Fragment = fragment;
        this.activity = fragment.getActivity();
    }

    public Builder anchor(View target) {
        this.anchor = target;
        return this;
    }

    public Builder setShowCounts(int count) {
        this.showCounts = count;
        return this;
    }

    public Builder setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /**
     * 添加引导页
     *
     * @param page 引导页
     * @return this
     */
    public Builder addGuidePage(GuidePage page) {
        this.guidePages.add(page);
        return this;
    }

    /**
     * 控制监听器
     *
     * @return this
     */
    public Builder setOnGuideChangedListener(GuideCallback callback) {
        this.onGuideChangedListener = callback;
        return this;
    }

    /**
     * 页面属性
     *
     * @return this
     */
    public Builder setOnPageChangedListener(OnPageChangedListener listener) {
        this.onPageChangedListener = listener;
        return this;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * 创建引导控制器，但不显示
     *
     * @return Controller
     */
    public Controller build() {
        // check throws before any Controller exists, so an invalid builder never produces one.
        check();
        return new Controller(this);
    }

    /**
     * 创建引导控制器，并显示
     *
     * @return Controller
     */
    public Controller show() {
        check();
        Controller guide = new Controller(this);
        guide.show();
        return guide;
    }

    private void check() {
        // A null or empty label fails here because the label identifies the guide.
        if (TextUtils.isEmpty(label)) {
            throw new IllegalArgumentException("the param 'label' is missing, please call setLabel()");
        }
        // A null activity counts as an error only when a fragment was given. With the Activity
        // constructor and a null activity, this check passes.
        if (activity == null && (fragment != null || v4Fragment != null)) {
            throw new IllegalStateException("activity is null, please make sure that fragment is showing when call NewbieGuide");
        }
    }
}
