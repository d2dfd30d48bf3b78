// Stand-in for androidx AppCompatActivity (an AAR, not served here): a FragmentActivity, as
// AppCompat's is; the window and theme are the framework's.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
