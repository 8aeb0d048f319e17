// Stand-in for the support library's fragment transaction (shrunk name t), on the framework's.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class t {
    private final FragmentTransaction transaction;

    public t(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds a fragment to a container. */
    public t a(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    /** Commits. */
    public int a() {
        return transaction.commit();
    }
}
