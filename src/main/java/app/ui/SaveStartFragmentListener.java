/*
 * Positive-button listener for the start-screen dialog. It writes the static
 * ConfigFragment.startFragmentIndex as "startFragment" into "ref_advance" (mode 0 is
 * MODE_PRIVATE), the same file and key that ConfigFragment reads when opening the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public class SaveStartFragmentListener implements DialogInterface.OnClickListener {
	public final ConfigFragment fragment;

	public SaveStartFragmentListener(ConfigFragment configFragment) {
		fragment = configFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("ref_advance", 0).edit();
		editor.putInt("startFragment", ConfigFragment.startFragmentIndex);
		editor.commit();
	}
}
