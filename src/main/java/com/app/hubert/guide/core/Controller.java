package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

/**
 * 引导控制器：在 Activity 的 DecorView 上加一层全屏引导层，挖空高亮目标控件，逐页显示引导页，
 * 点击引导层进入下一页，最后一页之后移除。每个标签最多显示设定的次数（记在 SharedPreferences 中），
 * 设为每次都显示时不受次数限制。
 */
public class Controller {
    private static final String SP_NAME = "newbie_guide";
    private static final int BACKGROUND = 0xb2000000;

    private final do_ builder;
    private GuideLayout guideLayout;
    private int current;

    public Controller(do_ builder) {
        this.builder = builder;
    }

    public void show() {
        SharedPreferences sp = builder.do__4.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int shown = sp.getInt(builder.int__3, 0);
        if (guideLayout != null || (!builder.new__3 && shown >= builder.byte__3)) {
            return;
        }
        sp.edit().putInt(builder.int__3, shown + 1).apply();
        guideLayout = new GuideLayout(builder.do__4, builder.try__3);
        guideLayout.setOnClickListener(v -> showPage(current + 1));
        ((ViewGroup) builder.do__4.getWindow().getDecorView()).addView(guideLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.case__2 != null) {
            builder.case__2.onShowed(this);
        }
        showPage(0);
    }

    private void showPage(int index) {
        if (index >= builder.else__2.size()) {
            remove();
            return;
        }
        current = index;
        GuidePage page = builder.else__2.get(index);
        guideLayout.removeAllViews();
        if (page.getLayoutRes() != 0) {
            View view = LayoutInflater.from(builder.do__4).inflate(page.getLayoutRes(), guideLayout, false);
            guideLayout.addView(view);
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
            }
        }
        if (builder.char__2 != null) {
            builder.char__2.onPageChanged(index);
        }
    }

    /**
     * 移除引导层
     */
    public void remove() {
        if (guideLayout == null) {
            return;
        }
        ((ViewGroup) guideLayout.getParent()).removeView(guideLayout);
        guideLayout = null;
        if (builder.case__2 != null) {
            builder.case__2.onRemoved(this);
        }
    }

    /**
     * 全屏半透明引导层，目标控件处挖空
     */
    private static final class GuideLayout extends FrameLayout {
        private final View target;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] location = new int[2];

        GuideLayout(Context context, View target) {
            super(context);
            this.target = target;
            setWillNotDraw(false);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(BACKGROUND);
            if (target != null) {
                target.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                getLocationInWindow(location);
                left -= location[0];
                top -= location[1];
                canvas.drawRect(left, top, left + target.getWidth(), top + target.getHeight(), clear);
            }
            canvas.restoreToCount(layer);
        }
    }
}
