// Stand-in for DoKit's entry point (com.didichuxing.doraemonkit.DoraemonKit; an AAR not served here): it
// installs no debug panel.
package com.didichuxing.doraemonkit;

import android.app.Application;

public final class DoraemonKit {
    private DoraemonKit() {
    }

    public static void install(Application application, String productId) {
    }
}
