/*
 * Handles the answer to the location collection prompt on the settings screen. Yes checks
 * permissions step by step: with foreground access and, on Android 10 and later, background access
 * granted, it saves the collect-location setting as on, refreshes the list and starts a location
 * settings check. Missing background access opens an explanation dialog, and missing foreground
 * access starts a system permission request. No saves the setting as off and refreshes the list.
 */
package app.ui;

import android.Manifest;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.contacts.LocationSettingsChecker;
import app.contacts.SpecialNumbers;
import app.callbacks.ConfirmCallback;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityConfig;

public class LocationPermissionListener implements ConfirmCallback {
    public final ConfigFragment2 fragment;

    @Override
    public void onPositive() {
        if (((ActivityConfig)fragment.requireActivity()).hasLocationPermission()) {
            // Background location became a separate permission at API 29, so older versions need
            // only the foreground grant checked above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {   // android 10 以上
                if (((ActivityConfig)fragment.requireActivity()).hasBackgroundLocationPermission()) {
                    SpecialNumbers.setCollectLocation(fragment.requireActivity(), true);
                    fragment.configAdapter.notifyDataSetChanged();
                    LocationSettingsChecker checker = new LocationSettingsChecker(fragment.requireContext());
                    checker.checkSettings();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
                    builder.setTitle(R.string.location_dialog_title);
                    builder.setMessage(R.string.location_dialog_message);
                    // Its positive button hands over to BackgroundLocationDialogListener, which
                    // turns the collect setting on and requests background access; cancel only
                    // closes the dialog.
                    builder.setPositiveButton(R.string.dialog_not_contacts_button, new BackgroundLocationDialogListener(fragment));
                    builder.setNegativeButton(R.string.item_cancel, new DismissDialogListener(fragment)).show();
                }
            } else {    // android 9 以下
                SpecialNumbers.setCollectLocation(fragment.requireActivity(), true);
                fragment.configAdapter.notifyDataSetChanged();
                LocationSettingsChecker checker = new LocationSettingsChecker(fragment.requireContext());
                checker.checkSettings();
            }
        } else {
            // The setting is left unchanged here; only the coarse and fine location request with
            // code 1 is made.
            ActivityCompat.requestPermissions(fragment.requireActivity(),
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
    }

    @Override
    public void onNegative() {
        SpecialNumbers.setCollectLocation(fragment.requireActivity(), false);
        fragment.configAdapter.notifyDataSetChanged();
    }

    public LocationPermissionListener(ConfigFragment2 fragment) {
        this.fragment = fragment;
    }
}
