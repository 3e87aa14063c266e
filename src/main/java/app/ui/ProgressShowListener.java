/*
 * Animation start callback that makes the shared ProgressView instance visible as soon as its
 * animation begins.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

public final class ProgressShowListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);

        Log.d(ProgressView.TAG, "onAnimationStart");

        ProgressView.instance.setVisibility(View.VISIBLE);
    }

}
