// Stand-in for androidx Fragment (an AAR, not served here), standing on the framework's
// android.app.Fragment: getActivity() and the rest come from it.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
