/*
 * Negative-button listener for the start-screen dialog; it stores nothing, and the dialog closes
 * on its own after the click.
 */
package app.ui;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {

	public CancelClickListener(ConfigFragment configFragment) {
		super();
	}

	public void onClick(DialogInterface dialogInterfaceObj, int which) {
	}

}
