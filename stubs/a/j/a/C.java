// Stand-in for the AndroidX FragmentTransaction under its shrunk name, handing on to the real one.
package a.j.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class C {

    public final FragmentTransaction transaction;

    public C(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment to the container, replacing what it holds when op is 2. */
    public C a(int containerViewId, Fragment fragment, String tag, int op) {
        if (op == 2) {
            transaction.replace(containerViewId, fragment, tag);
        } else {
            transaction.add(containerViewId, fragment, tag);
        }
        return this;
    }

    /** commit */
    public int a() {
        return transaction.commit();
    }
}
