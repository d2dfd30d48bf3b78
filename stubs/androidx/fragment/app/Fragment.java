// Stand-in for androidx Fragment (an AAR, not served here), standing on the framework's
// android.app.Fragment, so the framework's FragmentManager hosts it: getActivity(), isAdded(),
// arguments, startActivity and the lifecycle come from it. The require* calls throw when their
// answer is missing, as androidx's do; a fragment is hosted by a FragmentActivity.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class Fragment extends android.app.Fragment {
    public final FragmentActivity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return (FragmentActivity) activity;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
