/*
 * Dialog button listener with no action, so pressing the button only closes the dialog; the
 * fragment argument is ignored.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener{
    public DismissDialogListener(@SuppressWarnings("unused") ConfigFragment2 fragment) {

    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no action
    }
}
