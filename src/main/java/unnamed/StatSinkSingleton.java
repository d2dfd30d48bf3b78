/*
 * Process-wide entry point for tracking that forwards track and flush to one SensorsEventUploader.
 * The instance is created lazily with double-checked locking on a volatile field, so only the
 * Context from the first getInstance call is used. registerLifecycleCallbacks adds a listener that
 * flushes whenever the count of started activities drops to zero or below, which means the app has
 * left the foreground.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.xmiles.sceneadsdk.base.services.IModuleSceneAdService;
import com.xmiles.sceneadsdk.base.services.ServiceManager;

import org.json.JSONObject;

public final class StatSinkSingleton implements StatSink {
    private static volatile StatSinkSingleton instance;
    private final StatSink delegate;

    public static StatSinkSingleton getInstance(Context context) {
        if (instance == null) {
            synchronized (StatSinkSingleton.class) {
                if (instance == null) {
                    instance = new StatSinkSingleton(context);
                }
            }
        }
        return instance;
    }

    private StatSinkSingleton(Context context) {

        delegate = new SensorsEventUploader(context);
    }

    /**
     * Each call registers a new callback with its own counter, so calling it twice flushes twice
     * on each move to the background.
     */
    public void registerLifecycleCallbacks() {
        ServiceManager.getService(IModuleSceneAdService.class).getApplication()
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            private int startedCount;

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A stop can arrive without a counted start if registration happened after an
                // activity had started, so the count can go negative; checkBackground treats any
                // value at or below zero as background.
                startedCount--;
                checkBackground();
            }

            private void checkBackground() {
                if (startedCount > 0) {
                    //app在前台
                    return;
                }
                flush();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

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
    public void track(String eventName, JSONObject params) {
        delegate.track(eventName, params);
    }

    @Override
    public void flush() {
        delegate.flush();
    }
}
