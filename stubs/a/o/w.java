// Stand-in for the AndroidX PreferenceManager under its shrunk name, handing on to the fragment's.
package a.o;

import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class w {

    public final PreferenceFragmentCompat fragment;
    /** the preference screen */
    public final Screen i = new Screen();

    public w(PreferenceFragmentCompat fragment) {
        this.fragment = fragment;
    }

    /** findPreference */
    public Preference a(String key) {
        return fragment.findPreference(key);
    }

    public class Screen {
        /** getSharedPreferences */
        public SharedPreferences l() {
            return fragment.getPreferenceManager().getSharedPreferences();
        }
    }
}
