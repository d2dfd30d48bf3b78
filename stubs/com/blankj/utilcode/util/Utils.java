// Stand-in for AndroidUtilCode's Utils (com.blankj:utilcodex, an AAR, not served here): the
// Application, found through the framework's ActivityThread; from the first time it is found (and
// again should the process get a new one) ActivityUtils keeps track of its activities.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    private Utils() {
    }

    public static synchronized Application getApp() {
        Application current;
        try {
            current = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the application cannot be found", e);
        }
        if (current != null && current != app) {
            app = current;
            ActivityUtils.track(app);
        }
        return app;
    }
}
