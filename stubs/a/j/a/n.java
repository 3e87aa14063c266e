// Stand-in for the AndroidX FragmentManager under its shrunk name, handing on to the real one.
package a.j.a;

import androidx.fragment.app.FragmentManager;

public class n {

    public final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public C a() {
        return new C(manager.beginTransaction());
    }
}
