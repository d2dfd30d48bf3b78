// Stand-in for DoKit's entry point (com.didichuxing.doraemonkit, DoraemonKit, called here by its
// obfuscated name if_.do__6 = install(Application, productId); an AAR not served here): it installs
// no debug panel.
package com.didichuxing.doraemonkit;

import android.app.Application;

public final class if_ {
    private if_() {
    }

    public static void do__6(Application application, String productId) {
    }
}
