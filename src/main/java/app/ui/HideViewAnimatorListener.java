/*
 * After an animation ends, sets the keypad fragment's keypadToggle to GONE so it takes no layout
 * space; Animator also calls onAnimationEnd after a cancel.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideViewAnimatorListener extends AnimatorListenerAdapter {

	public final KeypadFragment fragment;

	public HideViewAnimatorListener(
			KeypadFragment keypadFragment) {
		super();
		fragment = keypadFragment;
	}

	public void onAnimationEnd(Animator animation) {
		this.fragment.keypadToggle.setVisibility(View.GONE);
	}

}
