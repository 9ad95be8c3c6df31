package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.listener.CommonSelectListener;

/**
 * List of the items of a string-array of string references; the listener gets the chosen item's
 * string resource id.
 */
public class ItemPickerDialogFragment extends DialogFragment {

    public CommonSelectListener listener;

    public static ItemPickerDialogFragment newInstance(String title, int arrayRes) {
        ItemPickerDialogFragment dialog = new ItemPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("arrayRes", arrayRes);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TypedArray array = getResources().obtainTypedArray(getArguments().getInt("arrayRes"));
        final int[] ids = new int[array.length()];
        CharSequence[] items = new CharSequence[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
            items[i] = array.getText(i);
        }
        array.recycle();
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onItemSelected(ids[which]);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
