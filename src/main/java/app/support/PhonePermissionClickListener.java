/*
 * Handles a dialog button on ActivitySplash by requesting eight phone, contact, call-log and
 * account permissions at once; which button was pressed is ignored.
 */
package app.support;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import jp.co.valvilio.denwa.activity.ActivitySplash;

public class PhonePermissionClickListener implements DialogInterface.OnClickListener {

    public final ActivitySplash splash;

    public PhonePermissionClickListener(ActivitySplash splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Request code 1 sends the combined answer to the splash's onRequestPermissionsResult,
        // with one result per name in this order.
        ActivityCompat.requestPermissions(splash, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_NUMBERS
        }, 1);
    }
}
