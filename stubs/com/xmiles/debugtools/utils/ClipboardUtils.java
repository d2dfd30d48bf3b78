// Stand-in for the xmiles debug tools' clipboard helper (a closed vendor library): puts plain text on the
// system clipboard.
package com.xmiles.debugtools.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    public static void setClipboardContent(Context context, String content) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, content));
    }
}
