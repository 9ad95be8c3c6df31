/*
 * Finishes a BottomAppBar menu animation. When the animation ends without being cancelled and the
 * bar's l0 is nonzero, l0 is reset to zero before the menu is cleared and n is called with the
 * earlier value. A BottomAppBarMenuRunnable built from the constructor arguments then runs at
 * once, or is posted to the menu view's queue when a replacement happened.
 */
package app.ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarMenuAnimatorListener extends AnimatorListenerAdapter {

    public final BottomAppBar bottomAppBar;
    public final ActionMenuView menuView;
    public final int menuResId;
    public final boolean animateMenu;
    /**
     * Set on cancel and never cleared, so once an animation is cancelled every later end callback
     * on this listener does nothing.
     */
    public boolean cancelled;

    public BottomAppBarMenuAnimatorListener(BottomAppBar bottomAppBar, ActionMenuView menuView, int menuResId, boolean animateMenu) {
        this.bottomAppBar = bottomAppBar;
        this.menuView = menuView;
        this.menuResId = menuResId;
        this.animateMenu = animateMenu;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!cancelled) {
            // l0 is read before it is reset, so this flag still records whether a replacement ran.
            boolean replaceMenu = bottomAppBar.l0 != 0;
            if (bottomAppBar.l0 != 0) {
                int expectedReplaceMenuResId = bottomAppBar.l0;
                bottomAppBar.l0 = 0;
                bottomAppBar.getMenu().clear();
                bottomAppBar.n(expectedReplaceMenuResId);
            }
            // after a menu replacement the follow-up work waits for the next layout pass
            Runnable runnable = new BottomAppBarMenuRunnable(bottomAppBar, menuView, menuResId, animateMenu);
            if (replaceMenu) {
                menuView.post(runnable);
            } else {
                runnable.run();
            }
        }
    }
}
