// Stand-in for AndroidUtilCode's ActivityUtils (com.blankj:utilcodex, an AAR, not served here): the
// top activity, from a list of the process's activities kept through ActivityLifecycleCallbacks
// (registered when Utils first finds the Application, starting with the activities the framework's
// ActivityThread already holds, the resumed one last).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ActivityUtils {
    /** Alive activities, the most recently created or resumed last. */
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private ActivityUtils() {
    }

    /** The most recently created or resumed activity that is not finishing or destroyed, or null. */
    public static Activity getTopActivity() {
        Utils.getApp();
        synchronized (ACTIVITIES) {
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity activity = ACTIVITIES.get(i);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
        }
        return null;
    }

    static void track(Application app) {
        synchronized (ACTIVITIES) {
            ACTIVITIES.clear();
            ACTIVITIES.addAll(runningActivities());
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ACTIVITIES) {
                    ACTIVITIES.remove(activity);
                }
            }
        });
    }

    private static void toTop(Activity activity) {
        synchronized (ACTIVITIES) {
            ACTIVITIES.remove(activity);
            ACTIVITIES.add(activity);
        }
    }

    /** The activities the ActivityThread holds, the resumed ones last; none if it cannot be read. */
    private static List<Activity> runningActivities() {
        List<Activity> paused = new ArrayList<>();
        List<Activity> resumed = new ArrayList<>();
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field field = threadClass.getDeclaredField("mActivities");
            field.setAccessible(true);
            for (Object record : ((Map<?, ?>) field.get(thread)).values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                Field pausedField = record.getClass().getDeclaredField("paused");
                activityField.setAccessible(true);
                pausedField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity != null) {
                    (pausedField.getBoolean(record) ? paused : resumed).add(activity);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return new ArrayList<>();
        }
        paused.addAll(resumed);
        return paused;
    }
}
