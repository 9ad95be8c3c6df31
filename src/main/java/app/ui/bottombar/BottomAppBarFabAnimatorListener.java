/*
 * Animation listener for a BottomAppBar: on start it increments the bar's k0, and on end it passes
 * the bar to the static w and then sets g0 to null.
 */
package app.ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarFabAnimatorListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarFabAnimatorListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        bottomAppBar.k0++;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        BottomAppBar.w(bottomAppBar);
        bottomAppBar.g0 = null;
    }
}
