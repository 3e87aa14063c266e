/*
 * Configurable alert dialog fragment: callers fill the public fields, then call show or
 * showWhenResumed. While a ResumeAwareActivity is paused, the request waits in pendingShow, and
 * the activity's onResume calls showPending, which shows the dialog, clears the request and
 * unregisters the fragment. Cancel and dismiss events from the dialog are forwarded to the stored
 * listeners. A fragment recreated from saved state dismisses itself in onCreate, because the
 * fields, listeners included, are not written to the saved state and would come back empty.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Builds its Dialog in onCreateDialog() from the public fields. It can hold a show request until a
 * ResumeAwareActivity resumes.
 */
public class AlertDialogFragment extends DialogFragment implements ResumeListener {

    /**
     * Log tag for this class's lifecycle output.
     */
    public static final String TAG = "j";

    public String title;
    public String message;
    /**
     * A nonzero layout id wins over customView in onCreateDialog; 0 means none.
     */
    public int customLayoutId;
    public View customView;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Show request held until the activity resumes; null when nothing is waiting.
     */
    public PendingShow pendingShow = null;

    public AlertDialogFragment() {
        super();
    }

    public AlertDialogFragment(final String title) {
        super();

        this.title = title;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.d(TAG, "onAttach");

        // A request still stored when the fragment attaches is shown with its stored manager and
        // tag and then cleared.
        if(pendingShow != null) {
            show(pendingShow.manager, pendingShow.tag);
            pendingShow = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate(" + savedInstanceState + ")");
        // Non-null state means the framework rebuilt this fragment with empty fields, so it closes
        // instead of showing a bare dialog.
        if(savedInstanceState != null) {
            Log.i(TAG, "Fragment will be dismiss because of context was recreated.");
            dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d(TAG, "onSaveInstanceState(outState = " + outState + ")");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog(" + savedInstanceState + ")");

        // The builder needs the activity as its context.
        if (getActivity() == null) {
            throw new IllegalStateException("getActivity() is null.");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // Example: with both customLayoutId and customView set, only the inflated layout is used.
        if (customLayoutId != 0) {
            builder.setView(View.inflate(getActivity(), customLayoutId, null));
        } else if (customView != null) {
            builder.setView(customView);
        }
        // A button appears only when its text is set; a null listener leaves a button that just
        // closes the dialog.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The base fragment sets itself as the dialog's cancel listener, so cancelListener is
        // called from here.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class runs its own dismiss handling before the caller's listener.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.d(TAG, "onDetach");
    }

    /**
     * Called from the activity's onResume. Does nothing without a stored request; clearing it
     * stops a later resume from showing the dialog twice, and unregistering leaves the activity
     * with no listener.
     */
    public void showPending(final ResumeAwareActivity activity) {
        if(pendingShow == null) {
            return;
        }

        super.show(pendingShow.manager, pendingShow.tag);
        pendingShow = null;

        activity.setListener(null);
    }

    /**
     * With no activity, or with a resumed one, show(manager, tag) runs at once. Otherwise the request
     * is stored and this fragment becomes the activity's listener. A second call while paused
     * replaces the earlier request.
     */
    public void showWhenResumed(final FragmentManager manager, final String tag,
                                   final ResumeAwareActivity activity) {
        if(activity != null) {
            if(activity.isActivityResumed()) {
                super.show(manager, tag);
            } else {
                // The activity holds one listener, so another fragment waiting on the same
                // activity is replaced by this one.
                activity.setListener(this);
                pendingShow = new PendingShow(manager, tag);
            }
        } else {
            super.show(manager, tag);
        }
    }

    /**
     * Manager and tag captured for a deferred show.
     */
    private class PendingShow {

        public FragmentManager manager;
        public String tag;

        public PendingShow(final FragmentManager manager, final String tag) {
            this.manager = manager;
            this.tag = tag;
        }

    }

}
