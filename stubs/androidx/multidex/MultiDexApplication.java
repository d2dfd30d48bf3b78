// Stand-in for androidx MultiDexApplication (an AAR, not served here): from API 21 on the runtime
// loads every dex file itself, so the application needs nothing more than the framework's.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
