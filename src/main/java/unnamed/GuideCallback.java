/*
 * Callbacks that receive the guide Controller when a guide is shown and when it is removed.
 */
package unnamed;

import com.app.hubert.guide.core.Controller;

/**
 * 引导显示与移除的监听
 */
public interface GuideCallback {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
