// Stand-in for the ByteDance security SDK's runtime holder (msSDK, obfuscated, no public artefact):
// if__3() gives the SDK's instance and do__4() its Context, here the process's Application.
package ms.bd.c;

import android.content.Context;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 if__3() {
        return INSTANCE;
    }

    public Context do__4() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
