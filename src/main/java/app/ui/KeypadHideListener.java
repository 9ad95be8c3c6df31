package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class KeypadHideListener extends AnimatorListenerAdapter {

	public final KeypadFragment fragment;

	public KeypadHideListener(KeypadFragment keypadFragment) {
		super();
		fragment = keypadFragment;
	}

	/**
	 * Once the keypad has slid out, the toggle button is shown again for the fade-in that follows.
	 */
	public void onAnimationEnd(Animator animation) {
		this.fragment.keypadToggle.setVisibility(View.VISIBLE);
	}

}
