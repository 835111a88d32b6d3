// Adapter (thin, hands on to the real library): androidx.fragment.app.FragmentTransaction (wraps the real transaction).
package androidx.e.a;

import androidx.fragment.app.FragmentTransaction;

/**
 * Adapter for androidx.fragment.app.FragmentTransaction under the name the code uses: wraps the
 * real transaction.
 */
public class n {

    private final FragmentTransaction transaction;

    public n(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    // replace(containerViewId, fragment)
    public n a(int containerViewId, d fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    // addToBackStack(name)
    public n a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    // commit()
    public int c() {
        return transaction.commit();
    }
}
