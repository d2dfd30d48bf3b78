/*
 * Builds Toasts from the application context of whatever context is passed in.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具：用 Application 上下文创建，页面关闭后弹出也不会泄漏页面
 */
public final class ToastMaker {
    private ToastMaker() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        // The resource text is resolved through the given context before the call is passed on.
        return makeText(context, context.getText(resId), duration);
    }
}
