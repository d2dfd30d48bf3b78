// Stand-in for the ByteDance security SDK's runtime holder (msSDK, obfuscated, no public artefact):
// getInstance() gives the SDK's instance and getContext() its Context, here the process's Application.
package ms.bd.c;

import android.content.Context;

public final class a {
    private static final a INSTANCE = new a();

    public static a getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
