// Adapter (thin, hands on to the real library): androidx.fragment.app.FragmentManager (wraps the real manager).
package androidx.e.a;

import androidx.fragment.app.FragmentManager;

/**
 * Adapter for androidx.fragment.app.FragmentManager under the name the code uses: wraps the
 * real manager (see androidx.appcompat.app.e.k()).
 */
public class i {

    private final FragmentManager manager;

    public i(FragmentManager manager) {
        this.manager = manager;
    }

    // beginTransaction()
    public n a() {
        return new n(manager.beginTransaction());
    }

    // popBackStack(name, flags)
    public void a(String name, int flags) {
        manager.popBackStack(name, flags);
    }

    // popBackStack()
    public void b() {
        manager.popBackStack();
    }

    // getBackStackEntryCount()
    public int d() {
        return manager.getBackStackEntryCount();
    }
}
