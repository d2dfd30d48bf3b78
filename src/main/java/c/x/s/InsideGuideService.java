/*
 * Counts the app's started activities and passes each new count to a shared InsideGuideController.
 * All later calls are delegated to that controller, so init must run before any other method.
 * Installing a scene first sends a statistics event, then notifies the controller's install
 * listener if it has one, and finally asks the controller to install.
 */
package c.x.s;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.x.s.ig.InsideGuideController;
import com.x.s.ig.InstallListener;
import com.x.s.ig.InsideGuideStatistics;
import com.xmiles.sceneadsdk.base.services.IModuleInsideGuideService;
import com.xmiles.sceneadsdk.base.services.function.insideguide.InsideGuideDetail;
import com.xmiles.sceneadsdk.base.services.function.insideguide.InsideGuideDownloadListener;

import unnamed.BaseModuleService;

public final class InsideGuideService extends BaseModuleService implements IModuleInsideGuideService {

    public static String TAG = "InsideGuide";

    private InsideGuideController controller;

    @Override
    public void init(Application application) {
        super.init(application);
        // The controller is kept from init onward, so calling any other method before init would
        // dereference a null field.
        controller = InsideGuideController.getInstance(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Rises on each start and falls on each stop, so it tracks how many activities are
            // currently started. For example, A starts (1), B starts (2), then A stops (1).
            private int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Uses pre-increment so the controller gets the count that includes this activity.
                controller.updateStartedCount(++startedCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Uses pre-decrement so the controller gets the count without the activity that
                // just stopped.
                controller.updateStartedCount(--startedCount);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void setDownloadListener(InsideGuideDownloadListener downloadListener) {
        controller.setDownloadListener(downloadListener);
    }

    @Override
    public InsideGuideDetail check() {
        return controller.checkGuide();
    }

    @Override
    public void download() {
        controller.download();
    }

    @Override
    public void install(String scene) {
        // The statistics event goes out before any listener or install work, and carries the scene
        // as its target along with the controller's extra info.
        InsideGuideStatistics.getInstance().setAction("场景触发").setTarget(scene).setExtra(controller.getExtraInfo()).send();
        InstallListener installListener = controller.getInstallListener();
        // The listener is optional; when it is null the notification is skipped, but the install
        // below still runs.
        if (installListener != null) {
            installListener.onInstall(scene);
        }
        controller.install(scene);
    }
}
