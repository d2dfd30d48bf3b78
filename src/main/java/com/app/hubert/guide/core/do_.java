package com.app.hubert.guide.core;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuideCallback;
import unnamed.PageStyle;

public class do_ {
    Activity do__4;
    String int__3; //标签，作为页面的唯一识别
    int byte__3 = 1;//默认
    View try__3;//目标控件
    boolean new__3;//是否每次都显示
    GuideCallback case__2;
    PageStyle char__2;
    List<GuidePage> else__2;
    Fragment if__3;
    androidx.fragment.app.Fragment for__3;

    /**
     * 构造函数
     *
     * @param activity Activity
     */
    public do_(Activity activity) {
        this.else__2 = new ArrayList<>();
        this.do__4 = activity;
    }

    public do_(Fragment fragment) {
        this.else__2 = new ArrayList<>();
        this.if__3 = fragment;
        // The activity is read once here, so the fragment must already be attached; otherwise it
        // is null and building fails later.
        this.do__4 = fragment.getActivity();
    }

    public do_(androidx.fragment.app.Fragment fragment) {
        this.else__2 = new ArrayList<>();
        this.for__3 = fragment;
        this.do__4 = fragment.getActivity();
    }

    public do_ do__4(View target) {
        this.try__3 = target;
        return this;
    }

    public do_ do__5(int mode) {
        this.byte__3 = mode;
        return this;
    }

    public do_ setAlwaysShow(boolean alwaysShow) {
        this.new__3 = alwaysShow;
        return this;
    }

    /**
     * 添加引导页
     *
     * @param page 引导页
     * @return this
     */
    public do_ addGuidePage(GuidePage page) {
        // Pages keep the order they were added in, and adding the same page twice keeps both.
        this.else__2.add(page);
        return this;
    }

    /**
     * 控制监听器
     *
     * @return this
     */
    public do_ do__8(GuideCallback callback) {
        this.case__2 = callback;
        return this;
    }

    /**
     * 页面属性
     *
     * @return this
     */
    public do_ do__9(PageStyle pageStyle) {
        this.char__2 = pageStyle;
        return this;
    }

    public do_ setLabel(String label) {
        this.int__3 = label;
        return this;
    }

    /**
     * 创建引导控制器，但不显示
     *
     * @return Controller
     */
    public Controller do__11() {
        // Checks run before the controller exists, so an invalid builder never produces one.
        for__3();
        return new Controller(this);
    }

    /**
     * 创建引导控制器，并显示
     *
     * @return Controller
     */
    public Controller show() {
        for__3();
        Controller guide = new Controller(this);
        guide.show();
        return guide;
    }

    private void for__3() {
        // A null or empty label is rejected.
        if (TextUtils.isEmpty(int__3)) {
            throw new IllegalArgumentException("the param 'label' is missing, please call setLabel()");
        }
        // A null activity only fails here when a fragment was given; a null passed to the Activity
        // constructor gets through.
        if (do__4 == null && (if__3 != null || for__3 != null)) {
            throw new IllegalStateException("activity is null, please make sure that fragment is showing when call NewbieGuide");
        }
    }
}
