/*
 * Layout that drops the left, top and right system window insets and keeps only the bottom one.
 * Its content can then extend under the status bar and side areas while still staying above a
 * bottom inset such as the navigation bar. The older fitSystemWindows path and the WindowInsets
 * path both apply the same rule.
 */
package xm.lucky.luckysdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class LuckySdkChatConstraintLayout extends ConstraintLayout {
    public LuckySdkChatConstraintLayout(Context context) {
        super(context);
    }

    public LuckySdkChatConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LuckySdkChatConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LuckySdkChatConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The Rect is changed in place before the parent applies it, so only the bottom value
            // can turn into padding.
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @NonNull
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                    0,
                    0,
                    0,
                    insets.getSystemWindowInsetBottom()));
        }
        return insets;
    }
}
