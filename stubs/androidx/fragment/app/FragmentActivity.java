// Stand-in for androidx FragmentActivity (an AAR, not served here): an Activity whose support
// fragment manager hands on to the framework's fragment manager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
