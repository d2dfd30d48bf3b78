// Stand-in for androidx ConstraintLayout (an AAR, not served here), in its plainest working form: a
// FrameLayout whose children sit by their layout_gravity and margins. Of the constraints, the
// horizontal ones to the parent that the code sets (leftToLeft/rightToRight = PARENT_ID) move a
// child to that edge, or centre it when both are set. As in ConstraintLayout, a match_parent child takes
// the layout's size, also when it is the only one (a FrameLayout stretches such children only when
// there are two or more).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            boolean matchWidth = params.width == LayoutParams.MATCH_PARENT;
            boolean matchHeight = params.height == LayoutParams.MATCH_PARENT;
            if (child.getVisibility() == GONE || !matchWidth && !matchHeight) {
                continue;
            }
            int horizontal = getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin;
            int vertical = getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin;
            child.measure(matchWidth
                            ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - horizontal), MeasureSpec.EXACTLY)
                            : getChildMeasureSpec(widthMeasureSpec, horizontal, params.width),
                    matchHeight
                            ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - vertical), MeasureSpec.EXACTLY)
                            : getChildMeasureSpec(heightMeasureSpec, vertical, params.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            if (params instanceof LayoutParams) {
                ((LayoutParams) params).anchor();
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int UNSET = -1;
        public static final int PARENT_ID = 0;

        public int leftToLeft = UNSET;
        public int rightToRight = UNSET;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** Turns the horizontal constraints to the parent into the horizontal part of the gravity. */
        void anchor() {
            boolean toLeft = leftToLeft == PARENT_ID;
            boolean toRight = rightToRight == PARENT_ID;
            if (!toLeft && !toRight) {
                return;
            }
            int horizontal = toLeft && toRight ? Gravity.CENTER_HORIZONTAL : toLeft ? Gravity.LEFT : Gravity.RIGHT;
            int vertical = gravity == UNSPECIFIED_GRAVITY ? Gravity.TOP : gravity & Gravity.VERTICAL_GRAVITY_MASK;
            gravity = vertical | horizontal;
        }
    }
}
