// Stand-in for the AndroidX PreferenceFragmentCompat under its shrunk name. The real fragment's
// lifecycle calls the shrunk methods, whose defaults hand on to it, so a subclass overrides them.
package a.o;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

public abstract class p extends PreferenceFragmentCompat {

    /** the preference manager */
    public final w Y = new w(this);

    @Override
    public void onPause() {
        B();
    }

    public void B() {
        super.onPause();
    }

    @Override
    public void onResume() {
        C();
    }

    public void C() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    public void a(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** startActivityForResult */
    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** getString */
    public String a(int resId) {
        return getString(resId);
    }

    /** getContext */
    public Context k() {
        return getContext();
    }

    /** getActivity */
    public FragmentActivity g() {
        return getActivity();
    }
}
