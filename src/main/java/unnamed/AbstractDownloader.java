/*
 * Routes numeric API codes to abstract GET, POST and file-download operations that subclasses
 * implement. Before routing, it checks that the app process holds a permission whose name comes
 * from ms.bd.c.h.a. invoke returns null if that check fails or throws, sends codes 196609, 196610
 * and 196611 to post, fetch and download, and passes any other code to the superclass.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractDownloader extends ms.bd.c.b.a {
    public abstract Object[] fetch(String url, String format);

    public abstract Object[] post(String url, byte[] body, String contentType);

    public abstract Object[] download(String url, String path);

    @Override
    public Object invoke(int apiCode, int invokeType, long invokeFlags, String func, Object param)
            throws Throwable {
        // Starts true, so an empty permission list passes; a denied permission or any exception
        // while checking turns it false.
        boolean hasPerm = true;
        String[] permissions = {(String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{})};
        try {
            Context context = ms.bd.c.a.getInstance().getContext();
            for (String permission : permissions) {
                if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                        != PackageManager.PERMISSION_GRANTED) {
                    hasPerm = false;
                    break;
                }
            }
        } catch (Throwable e) {
            hasPerm = false;
        }

        if (!hasPerm) {
            return null;
        }
        switch (apiCode) {
            case 196609:
                // For POST, param must be a two-element array with the body bytes at index 0 and
                // the content type string at index 1; the URL arrives in func.
                Object[] tmp = (Object[]) param;
                return post(func, (byte[]) tmp[0], (String) tmp[1]);
            case 196610:
                return fetch(func, (String) param);
            case 196611:
                return download(func, (String) param);
            default:
                return super.invoke(apiCode, invokeType, invokeFlags, func, param);
        }
    }

    protected void closeInputQuietly(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException e) {
            String tag = (String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{});
        }
    }

    protected void closeOutputQuietly(OutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            String tag = (String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{});
        }
    }
}
