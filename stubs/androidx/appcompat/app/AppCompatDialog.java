// Stand-in for androidx AppCompatDialog (an AAR, not served here): the framework's Dialog without
// a title bar, as AppCompat's dialog shows none unless a title is set (no caller sets one).
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class AppCompatDialog extends Dialog {
    public AppCompatDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
