// Stand-in for AppCompatActivity under its shrunk name: the members the app calls, handed on to
// the real AndroidX class.
package a.b.a;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class m extends AppCompatActivity {

    /** Does the default back press. */
    public final BackPress d = new BackPress();

    /** getSupportFragmentManager */
    public a.j.a.n h() {
        return new a.j.a.n(getSupportFragmentManager());
    }

    /** getSupportActionBar */
    public a_2 l() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar == null ? null : new a_2(actionBar);
    }

    public class BackPress {
        public void a() {
            m.super.onBackPressed();
        }
    }
}
