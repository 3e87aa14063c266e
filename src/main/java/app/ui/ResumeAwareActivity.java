/*
 * Activity that tracks whether it is resumed and holds one ResumeListener. onPause clears the flag
 * and onResume sets it, then passes itself to the listener's showPending. This lets
 * AlertDialogFragment.showWhenResumed hold a dialog until the activity can show it.
 */
package app.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class ResumeAwareActivity extends AppCompatActivity {

    public static final String TAG = "h";

    /**
     * Only AlertDialogFragment listeners may be registered, because onResume casts the listener to
     * that class.
     */
    public ResumeListener listener;
    public boolean resumed = false;

    public void setListener(final ResumeListener listener) {
        this.listener = listener;
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    public void onPause() {
        super.onPause();

        // From here until the next onResume, showWhenResumed stores requests instead of showing
        // them.
        resumed = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Log.d(TAG, "onRestoreInstanceState(savedInstanceState = " + savedInstanceState + ")");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set before the listener runs, so the flag already reads true during showPending.
        resumed = true;

        // Show a dialog that was waiting for this activity to resume
        if (listener != null) {
            ((AlertDialogFragment) listener).showPending(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d(TAG, "onSaveInstanceState(outState = " + outState + ")");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);

        Log.d(TAG, "onRestoreInstanceState(savedInstanceState = " + savedInstanceState +
                ", persistentState = " + persistentState + ")");
    }

}
