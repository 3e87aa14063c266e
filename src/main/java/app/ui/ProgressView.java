/*
 * Progress overlay kept as one static instance next to the activity that hosts it. hide fades the
 * instance's alpha to 0 over 300 ms, and ProgressHideListener then removes it from that activity's
 * content view. Both statics must be set before hide runs with a non-null instance.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.res.ResourceIds;

@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
public class ProgressView extends RelativeLayout {

    public static final String TAG = "n";
    @SuppressLint("StaticFieldLeak")
    public static ProgressView instance = null;
    @SuppressLint("StaticFieldLeak")
    public static Activity activity = null;

    public ProgressView(final Context context) {
        super(context, null, 0);

        Log.d(TAG, "ProgressView(" + context + ", " + null + ", 0)");

        LayoutInflater.from(context).inflate(ResourceIds.progress, this);

    }

    /**
     * Does nothing without an instance or when it is already invisible, so repeated calls start no
     * second fade.
     */
    public static void hide() {
        if (instance == null) {
            return;
        }

        if (instance.getVisibility() == INVISIBLE) {
            Log.d(TAG, "hide : already hidden.");
            return;
        }

        // Starts from the current alpha, so a view that is partly faded finishes from where it is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(instance, "alpha", instance.getAlpha(), 0);
        animator.setDuration(300);
        animator.addListener(new ProgressHideListener());

        animator.start();
    }

}
