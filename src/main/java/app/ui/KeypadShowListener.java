package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class KeypadShowListener extends AnimatorListenerAdapter {

	public final KeypadFragment fragment;

	public KeypadShowListener(KeypadFragment keypadFragment) {
		super();
		fragment = keypadFragment;
	}

	/**
	 * Once the keypad has slid in, the call button is shown again for the fade-in that follows.
	 */
	public void onAnimationEnd(Animator animation) {
		this.fragment.callButton.setVisibility(View.VISIBLE);
	}

}
