package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.callbacks.ActionBarListener;

/**
 * Optional update (arguments title, message, ok, ng, notShow, version): ok opens the store URL
 * that GooglePlayResultListener stored, notShow stores the offered version so that
 * VersionCheckTask stays quiet until a newer one.
 */
public class GooglePlayDialogFragment extends DialogFragment {

    public ActionBarListener onGoogleSelectListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = getActivity().getSharedPreferences("pref.google.play", Context.MODE_PRIVATE)
                                .getString("pref.google.play.string", "https://www.google.co.jp/");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton(args.getString("ng"), null)
                .setNeutralButton(args.getString("notShow"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().getSharedPreferences("pref.last.json.version.key", Context.MODE_PRIVATE).edit()
                                .putString("pref.last.json.version.string.key", args.getString("version")).commit();
                    }
                })
                .create();
    }
}
