// Stand-in for androidx FragmentTransaction (an AAR, not served here): hands on to the framework's
// android.app.FragmentTransaction; commit() runs it on the main thread later, as androidx does.
package androidx.fragment.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
