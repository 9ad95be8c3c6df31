/*
 * Copies the tapped option index (0 to 3, in ConfigFragment's array order) into the static field
 * without saving; only the positive button persists it.
 */
package app.ui;

import android.content.DialogInterface;

public class StartFragmentChoiceListener implements DialogInterface.OnClickListener {

	public StartFragmentChoiceListener(ConfigFragment configFragment) {
		super();
	}

	public void onClick(DialogInterface dialogInterfaceObj, int which) {
		ConfigFragment.startFragmentIndex = which;
	}

}
