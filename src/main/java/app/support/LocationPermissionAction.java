/*
 * Reacts to a confirmation dialog about location. The positive answer either asks for foreground
 * location, asks for background location on Android 10 and later, or turns on location collection.
 * The negative answer goes straight to the free-call flow.
 */
package app.support;

import android.Manifest;
import android.os.Build;

import app.callbacks.ConfirmCallback;
import androidx.core.app.ActivityCompat;
import app.contacts.LocationSettingsChecker;
import app.contacts.SpecialNumbers;

import jp.co.valvilio.denwa.activity.ActivityActionBar;

public class LocationPermissionAction implements ConfirmCallback {

    public final ActivityActionBar actionBar;

    public LocationPermissionAction(ActivityActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onPositive() {
        if (actionBar.hasLocationPermission()) {
            LocationSettingsChecker locationChk;
            // From Android 10 on, foreground location alone is not enough, so the activity's
            // background-location dialog is shown first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!actionBar.hasBackgroundLocation()) {
                    // show dialog
                    actionBar.showLocationDialog();
                } else {
                    SpecialNumbers.setCollectLocation(actionBar.getApplicationContext(), true);
                    locationChk = new LocationSettingsChecker(actionBar);
                    locationChk.checkSettings();
                    actionBar.startPassiveExpose();
                }
            } else {
                SpecialNumbers.setCollectLocation(actionBar.getApplicationContext(), true);
                locationChk = new LocationSettingsChecker(actionBar);
                locationChk.checkSettings();
                actionBar.startPassiveExpose();
            }
        } else {
            // Request code 1 routes the outcome to the activity's onRequestPermissionsResult;
            // nothing else happens here until it answers.
            ActivityCompat.requestPermissions(actionBar, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onNegative() {
        actionBar.launchFreeCallActivity();
    }
}
