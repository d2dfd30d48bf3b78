// Stand-in for EasyFloat 1.x (com.github.princekin-f:EasyFloat, JitPack, not served here), in a
// plain working form: an activity's float is its layout added to the activity's decor view at the
// given gravity, moved by the given offsets, found again by its tag to be hidden or shown. It is not
// dragged, so the side pattern has nothing to settle.
package com.lzf.easyfloat;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;

public final class EasyFloat {
    private static final String TAG_PREFIX = "EasyFloat:";

    private EasyFloat() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Whether the activity's float with this tag is showing; null when it has none. */
    public static Boolean isShow(Activity activity, String tag) {
        View view = find(activity, tag);
        return view == null ? null : view.getVisibility() == View.VISIBLE;
    }

    public static void hide(Activity activity, String tag) {
        View view = find(activity, tag);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void show(Activity activity, String tag) {
        View view = find(activity, tag);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private static View find(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(TAG_PREFIX + tag);
    }

    public static final class Builder {
        private final Activity activity;
        private String tag;
        private int layoutId;
        private OnInvokeView invokeView;
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** The float's layout; invokeView gets the inflated view to bind it. */
        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public void show() {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View view = LayoutInflater.from(activity).inflate(layoutId, decor, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = gravity;
            view.setTranslationX(offsetX);
            view.setTranslationY(offsetY);
            view.setTag(TAG_PREFIX + tag);
            decor.addView(view, params);
            if (invokeView != null) {
                invokeView.invoke(view);
            }
        }
    }
}
