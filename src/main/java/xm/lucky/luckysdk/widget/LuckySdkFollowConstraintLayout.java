package xm.lucky.luckysdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Drag-to-move layout. A scroll moves the view with the finger, and a confirmed single tap calls
 * the listener given to setOnClickListener.
 */
public class LuckySdkFollowConstraintLayout extends ConstraintLayout {

    private GestureDetector gestureDetector;
    private View.OnClickListener clickListener;

    public LuckySdkFollowConstraintLayout(Context context) {
        this(context, null);
    }

    public LuckySdkFollowConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckySdkFollowConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LuckySdkFollowConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        performClick();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Example: rawX 500, width 200, first touch at x 40 gives 500 - (200 + 40) / 2 =
                // 380.
                setX(e2.getRawX() - (getWidth() + e1.getX()) / 2);
                setY(e2.getRawY() - (getHeight() + e1.getY()) / 2);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(LuckySdkFollowConstraintLayout.this);
                }
                return true;
            }
        });
    }

    /**
     * The listener is stored instead of being passed on, so only onSingleTapConfirmed invokes it.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * Always returns true so that gestures after ACTION_DOWN keep arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
