package unnamed;

import android.app.Activity;

import com.app.hubert.guide.core.do_;

/**
 * 新手引导入口
 */
public final class NewbieGuide {
    private NewbieGuide() {
    }

    public static do_ with(Activity activity) {
        return new do_(activity);
    }
}
