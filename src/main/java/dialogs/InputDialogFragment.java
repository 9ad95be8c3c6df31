package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.callbacks.ConfirmCallback;

/** Editable text (arguments title, message, ok, cancel); listener reads inputText on OK. */
public class InputDialogFragment extends DialogFragment {

    public ConfirmCallback listener;
    public EditText inputText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        inputText = new EditText(getActivity());
        inputText.setText(args.getString("message"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setView(inputText)
                .setPositiveButton(args.getString("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositive();
                        }
                    }
                })
                .setNegativeButton(args.getString("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegative();
                        }
                    }
                })
                .create();
    }
}
