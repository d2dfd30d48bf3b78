/*
 * Layout that the user can drag with one finger and tap like a button. Every touch event goes into
 * a GestureDetector: scroll events shift the view's x and y by the finger's travel, and a
 * confirmed single tap calls the listener kept in clickListener. setOnClickListener only stores
 * that listener, so View's own click handling never runs it.
 */
package xm.lucky.luckysdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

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
                // Moves the view so the point first touched stays under the finger. Example: x 100,
                // first touch at 40, finger now at 100 in the view gives 100 + 100 - 40 = 160.
                setX(getX() + e2.getX() - e1.getX());
                setY(getY() + e2.getY() - e1.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only after the double-tap timeout passes with no
                // second tap, so the click comes slightly after the finger lifts, and a drag past
                // the touch slop gives no click.
                if (clickListener != null) {
                    clickListener.onClick(LuckySdkFollowConstraintLayout.this);
                }
                return true;
            }
        });
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view, which the detector needs in order to see drags and taps.
        return true;
    }
}
