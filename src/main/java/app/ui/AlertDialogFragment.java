package app.ui;

import a.j.a.e;
import a.j.a.n;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import a.b.a.AlertController;

/**
 * Builds its Dialog in f() from the public fields. It can hold a show request until a
 * ResumeAwareActivity resumes.
 */
public class AlertDialogFragment extends e implements ResumeListener {

    public static final String TAG = "j";

    public String title;
    public String message;
    public int customLayoutId;
    public View customView;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;

    public PendingShow pendingShow = null;

    public AlertDialogFragment() {
        super();
    }

    public AlertDialogFragment(final String title) {
        super();

        this.title = title;
    }

    @Override
    public void a(Context context) {
        // Base fragment attach bookkeeping
        F = true;
        a.j.a.m host = this.t;
        if ((host == null ? null : host.a_5) != null) {
            F = false;
            F = true;
        }
        if (!ha) {
            ga = false;
        }

        Log.d(TAG, "onAttach");

        g();
        // A request queued before attach is replayed with the stored manager and tag, then cleared
        // so it runs only once.
        if(pendingShow != null) {
            a(pendingShow.manager, pendingShow.tag);
            pendingShow = null;
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        Log.d(TAG, "onCreate(" + savedInstanceState + ")");
        // None of the fields are written to outState, so a fragment restored from state has
        // nothing to build from. It is dropped here instead of rebuilt.
        if(savedInstanceState != null) {
            Log.i(TAG, "Fragment will be dismiss because of context was recreated.");
            a(false, false);
        }
    }

    @Override
    public void d(Bundle outState) {
        super.d(outState);

        Log.d(TAG, "onSaveInstanceState(outState = " + outState + ")");
    }

    @Override
    public Dialog f(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog(" + savedInstanceState + ")");

        // Throws rather than build a dialog without a context.
        if (g() == null) {
            throw new IllegalStateException("getActivity() is null.");
        }
        a.b.a.l.a_2 builder = new a.b.a.l.a_2(g());
        if (title != null) {
            builder.a_5.f = title;
        }
        if (message != null) {
            builder.a_5.h = message;
        }
        // customLayoutId wins over customView. customView is used only when the id is 0.
        if (customLayoutId != 0) {
            builder.a(View.inflate(g(), customLayoutId, null));
        } else if (customView != null) {
            AlertController.a_2 params = builder.a_5;
            params.z = customView;
            params.y = 0;
            params.E = false;
        }
        // A button is added only when its text is set. A listener without text is ignored.
        if (positiveText != null) {
            AlertController.a_2 params = builder.a_5;
            params.i = positiveText;
            params.k = positiveListener;
        }
        if (negativeText != null) {
            AlertController.a_2 params = builder.a_5;
            params.l = negativeText;
            params.n = negativeListener;
        }
        if (cancelListener != null) {
            builder.a_5.s = cancelListener;
        }
        return builder.a();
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
        // a(true, true) is skipped when fa is set, but dismissListener is called in both cases.
        if (!fa) {
            a(true, true);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void A() {
        // Base fragment detach bookkeeping
        F = true;
        if (!ha && !ga) {
            ga = true;
        }

        Log.d(TAG, "onDetach");
    }

    /**
     * Called from onResume. It replays the queued request once, then unregisters itself so later
     * resumes do nothing.
     */
    public void showPending(final ResumeAwareActivity activity) {
        if(pendingShow == null) {
            return;
        }

        super.a(pendingShow.manager, pendingShow.tag);
        pendingShow = null;

        activity.setListener(null);
    }

    /**
     * With no activity, or with a resumed one, a(manager, tag) runs at once. Otherwise the request
     * is stored and this fragment becomes the activity's listener. A second call while paused
     * replaces the earlier request.
     */
    public void showWhenResumed(final n manager, final String tag,
                                   final ResumeAwareActivity activity) {
        if(activity != null) {
            if(activity.isActivityResumed()) {
                super.a(manager, tag);
            } else {
                activity.setListener(this);
                pendingShow = new PendingShow(manager, tag);
            }
        } else {
            super.a(manager, tag);
        }
    }

    private class PendingShow {

        public n manager;
        public String tag;

        public PendingShow(final n manager, final String tag) {
            this.manager = manager;
            this.tag = tag;
        }

    }

}
