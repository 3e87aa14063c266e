// Stand-in for the AndroidX DialogFragment under its shrunk name. The real DialogFragment's
// lifecycle calls the shrunk methods, whose defaults hand on to it, so a subclass overrides them.
package a.j.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class e extends DialogFragment {

    /** Bookkeeping that subclasses keep in a(Context) and A(): called, shown by me, dismissed. */
    public boolean F;
    public boolean ha;
    public boolean ga;
    /** the host, set on attach */
    public m t;
    /** whether the view was destroyed */
    public boolean fa;
    /** cancelable, applied when the dialog is made */
    public boolean ba = true;
    /** the dialog */
    public Dialog ea;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        t = new m();
        t.a_5 = getActivity();
        a(context);
    }

    /** onAttach, after the real one */
    public void a(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        b(savedInstanceState);
    }

    public void b(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        d(outState);
    }

    public void d(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(ba);
        ea = f(savedInstanceState);
        return ea;
    }

    public Dialog f(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        fa = true;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        A();
    }

    /** onDetach, after the real one */
    public void A() {
    }

    /** show */
    public void a(n manager, String tag) {
        show(manager.manager, tag);
    }

    /** Dismisses; fromOnDismiss when the dialog itself was dismissed. */
    public void a(boolean allowStateLoss, boolean fromOnDismiss) {
        if (fromOnDismiss) {
            super.onDismiss(ea);
        } else if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /** getActivity */
    public FragmentActivity g() {
        return getActivity();
    }
}
