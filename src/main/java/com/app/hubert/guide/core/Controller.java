/*
 * Puts a dimmed full-screen layer over the activity's window and steps through the builder's pages
 * on it. show() checks and raises the label's count in the "newbie_guide" preferences, adds a
 * GuideLayout to the decor view and opens page 0. Every click on the layer goes to onGuideClick,
 * which either passes it to the page's options listener or moves on through showPage. Going past
 * the last page calls remove(), which detaches the layer and nulls guideLayout. The Builder is
 * only read; current and guideLayout are the state that changes.
 */
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuideOptions;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;

/**
 * 引导控制器：在 Activity 的 DecorView 上加一层全屏引导层，挖空高亮目标控件，逐页显示引导页，
 * 点击高亮区域交给该页选项的监听，点击其他地方进入下一页（该页不可取消时不响应），最后一页之后移除。每个标签最多显示设定的次数（记在 SharedPreferences 中），
 * 设为每次都显示时不受次数限制。
 */
public class Controller {
    /**
     * Preferences file holding one show count per label.
     */
    private static final String SP_NAME = "newbie_guide";
    /**
     * ARGB black with alpha 0xb2 of 0xff, about 70% opaque.
     */
    private static final int BACKGROUND = 0xb2000000;

    private final Builder builder;
    private GuideLayout guideLayout;
    /**
     * Index of the page on screen; onGuideClick reads it to pick the page and the next one.
     */
    private int current;

    public Controller(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        SharedPreferences sp = builder.activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int shown = sp.getInt(builder.label, 0);
        // Does nothing while a layer is already up, or once the count reaches showCounts unless
        // alwaysShow is set. With showCounts 1 the first call reads 0 and shows; the next reads 1
        // and returns.
        if (guideLayout != null || (!builder.alwaysShow && shown >= builder.showCounts)) {
            return;
        }
        // The count rises before anything is drawn, even with alwaysShow, and apply() updates the
        // in-memory value at once, so an immediate second call already sees it.
        sp.edit().putInt(builder.label, shown + 1).apply();
        guideLayout = new GuideLayout(builder.activity);
        guideLayout.setOnClickListener(v -> onGuideClick());
        ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(guideLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onShowed(this);
        }
        showPage(0);
    }

    private void showPage(int index) {
        // Also the path for an empty page list: show() then adds the layer and removes it at once,
        // and the count has still risen.
        if (index >= builder.guidePages.size()) {
            remove();
            return;
        }
        current = index;
        GuidePage page = builder.guidePages.get(index);
        // Clears the previous page's layouts before this page adds its own.
        guideLayout.removeAllViews();
        // A page without a target uses the builder's anchor; with neither, nothing is cut out and
        // the whole screen stays dimmed.
        guideLayout.target = page.getTargetView() != null ? page.getTargetView() : builder.anchor;
        guideLayout.invalidate();
        GuideOptions options = page.getGuideOptions();
        // targetRect() reads the target, so a relative guide is skipped when there is none.
        if (options != null && options.getRelativeGuide() != null && guideLayout.target != null) {
            addRelativeGuide(options.getRelativeGuide(), guideLayout.targetRect());
        }
        if (page.getLayoutRes() != 0) {
            View view = LayoutInflater.from(builder.activity).inflate(page.getLayoutRes(), guideLayout, false);
            guideLayout.addView(view);
            if (page.getOnLayoutInflatedListener() != null) {
                // The listener gets this controller so the inflated page can, for example, call
                // remove().
                page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
            }
        }
        if (builder.onPageChangedListener != null) {
            builder.onPageChangedListener.onPageChanged(index);
        }
    }

    private void onGuideClick() {
        GuidePage page = builder.guidePages.get(current);
        GuideOptions options = page.getGuideOptions();
        // A press on the cut-out goes to the options listener and the page stays. Otherwise, a
        // press on the target with no listener included, a cancelable page advances and a
        // non-cancelable one ignores the click.
        if (options != null && options.getOnClickListener() != null && guideLayout.isTouchOnTarget()) {
            options.getOnClickListener().onClick(guideLayout);
        } else if (page.isCancelable()) {
            showPage(current + 1);
        }
    }

    /**
     * 按 gravity 把引导布局摆在高亮区域的上、下、左或右边
     */
    private void addRelativeGuide(RelativeGuide guide, Rect rect) {
        View view = LayoutInflater.from(builder.activity).inflate(guide.getLayoutRes(), guideLayout, false);
        View decor = builder.activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only exact TOP, LEFT and RIGHT are matched; BOTTOM, Gravity.START and combined values
        // fall to the default, below the target.
        switch (guide.getGravity()) {
            case Gravity.TOP:
                params.gravity = Gravity.BOTTOM;
                // Margins count from the layer's edges, which are the decor's because the layer
                // fills it. With height 1920, rect.top 600 and offset 20, bottomMargin is 1340, so
                // the layout's bottom sits at 580.
                params.bottomMargin = decor.getHeight() - rect.top + guide.getOffset();
                params.leftMargin = rect.left;
                break;
            case Gravity.LEFT:
                params.gravity = Gravity.END;
                // With END gravity, the layout's right edge ends offset pixels left of the
                // target's left edge.
                params.rightMargin = decor.getWidth() - rect.left + guide.getOffset();
                params.topMargin = rect.top;
                break;
            case Gravity.RIGHT:
                params.leftMargin = rect.right + guide.getOffset();
                params.topMargin = rect.top;
                break;
            default:
                params.topMargin = rect.bottom + guide.getOffset();
                params.leftMargin = rect.left;
                break;
        }
        guideLayout.addView(view, params);
    }

    /**
     * 移除引导层
     */
    public void remove() {
        // A second call does nothing, so onRemoved fires once per shown layer.
        if (guideLayout == null) {
            return;
        }
        ((ViewGroup) guideLayout.getParent()).removeView(guideLayout);
        guideLayout = null;
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }

    /**
     * 全屏半透明引导层，目标控件处挖空；记下按下的位置，用来判断点击是否落在高亮区域
     */
    private static final class GuideLayout extends FrameLayout {
        /**
         * View whose bounds are cut out of the dim; null means no cut-out.
         */
        private View target;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Reused buffer for getLocationInWindow, filled twice per targetRect call.
         */
        private final int[] location = new int[2];
        /**
         * Press position in layer coordinates; -1 until the first press.
         */
        private float downX = -1;
        private float downY = -1;

        GuideLayout(Context context) {
            super(context);
            // FrameLayout skips onDraw by default, and without this the dim would never be drawn.
            setWillNotDraw(false);
            // CLEAR erases pixels, which is what makes the hole over the target.
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Recorded on the press, before children see the event; the click fires later, on
            // release, and is judged by where it started.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            }
            return super.dispatchTouchEvent(event);
        }

        boolean isTouchOnTarget() {
            return target != null && targetRect().contains((int) downX, (int) downY);
        }

        /**
         * 目标控件在引导层中的位置
         */
        Rect targetRect() {
            // Window position of the target minus the layer's own gives layer coordinates: a
            // target at (100, 300) in a layer at (0, 75) starts at (100, 225).
            target.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            getLocationInWindow(location);
            left -= location[0];
            top -= location[1];
            return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The offscreen layer makes CLEAR erase only the dim, not the window content beneath
            // it.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(BACKGROUND);
            if (target != null) {
                canvas.drawRect(targetRect(), clear);
            }
            canvas.restoreToCount(layer);
        }
    }
}
