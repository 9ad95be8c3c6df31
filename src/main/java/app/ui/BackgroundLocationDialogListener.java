/*
 * Handles the positive button of the background-location explanation dialog: it turns the collect
 * setting on, refreshes the settings list, then asks the system for background location access.
 */
package app.ui;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import app.contacts.SpecialNumbers;

public class BackgroundLocationDialogListener implements DialogInterface.OnClickListener{
    public final ConfigFragment2 fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saved before the system prompt opens, so the setting is on whatever the user answers.
        SpecialNumbers.setCollectSetting(fragment.requireContext(), true);
        fragment.configAdapter.notifyDataSetChanged();
        ActivityCompat.requestPermissions(fragment.requireActivity(),
                new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                1101);
    }

    public BackgroundLocationDialogListener(ConfigFragment2 fragment) {
        this.fragment = fragment;
    }
}
