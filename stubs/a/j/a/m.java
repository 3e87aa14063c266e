// Stand-in for the AndroidX FragmentHostCallback under its shrunk name: the host's activity (a_5).
package a.j.a;

import android.app.Activity;

public class m {

    public Activity a_5;
}
