/*
 * Pops one entry from the keypad fragment's back stack when an animation ends. It does nothing
 * when the fragment has no fragment manager or the stack is empty, and it swallows any exception
 * from the pop. The other callbacks do nothing.
 */
package app.ui;

import android.animation.Animator;

public class BackStackAnimatorListener implements Animator.AnimatorListener {

	public final KeypadFragment fragment;

	public BackStackAnimatorListener(
			KeypadFragment keypadFragment) {
		super();
		fragment = keypadFragment;
	}

	public void onAnimationCancel(Animator animation) {
	}

	public void onAnimationEnd(Animator animation) {
		try {
			if (this.fragment.getFragmentManager() == null) {
				return;
			}
			if (this.fragment.getFragmentManager().getBackStackEntryCount() > 0) {
				this.fragment.getFragmentManager().popBackStack();
			}
		} catch (Exception ex) {
		}
	}

	public void onAnimationRepeat(Animator animation) {
	}

	public void onAnimationStart(Animator animation) {
	}

}
