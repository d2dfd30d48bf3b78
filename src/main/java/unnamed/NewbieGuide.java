/*
 * Starts a guide by returning a new library Builder bound to the given activity.
 */
package unnamed;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

/**
 * 新手引导入口
 */
public final class NewbieGuide {
    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
