/*
 * Fade-out end callback for ProgressView.hide: removes the shared instance from the activity's
 * content view and marks it invisible, so later hide calls return early.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

final class ProgressHideListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        Log.d(ProgressView.TAG, "onAnimationEnd");

        ViewGroup viewGroup = (ViewGroup)ProgressView.activity.findViewById(android.R.id.content);
        viewGroup.removeView(ProgressView.instance);
        ProgressView.instance.setVisibility(View.INVISIBLE);
    }

}
