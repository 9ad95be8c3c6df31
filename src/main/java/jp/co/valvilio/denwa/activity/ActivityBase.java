/*
 * Extends the main screen with location handling. At creation it starts passive collection when
 * permission is held and the collect preference is on. On every resume it records the installed
 * version code and shows the location permission dialog in two cases: the first time per instance
 * unless the launch preference is set, or after any upgrade.
 */
package jp.co.valvilio.denwa.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import dialogs.LocationPermissionDialogFragment;
import app.support.LocationPermissionAction;

public class ActivityBase extends ActivityActionBar {
    public Boolean locationDialogShown;

    public ActivityBase() {
        super();
        this.locationDialogShown = Boolean.FALSE;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if(this.hasLocationPermission() && this.getSharedPreferences("DISCARDED_PREFERSNCES", 0).getBoolean("pref.collect.location", false)) {
            this.startPassiveExpose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean versionUpdated;
        Context applicationContext = this.getApplicationContext();
        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            int versionCode;
            // From API 28 the long version code is read and cast down to int.
            if(Build.VERSION.SDK_INT >= 28) {
                versionCode = ((int)packageInfo.getLongVersionCode());
            }
            else {
                versionCode = packageInfo.versionCode;
            }

            // The stored code is overwritten right after it is read, so only the first resume
            // after an upgrade sees a higher code. With nothing stored, the default 0 makes any
            // positive code count as an upgrade. For example, stored 41 and installed 42 give
            // true, and the next resume compares 42 with 42.
            int storedVersionCode = applicationContext.getApplicationContext().getSharedPreferences("pref_current_version_code", 0).getInt("current_version_code", 0);
            SharedPreferences.Editor editor = applicationContext.getApplicationContext().getSharedPreferences("pref_current_version_code", 0).edit();
            editor.putInt("current_version_code", versionCode);
            editor.commit();
            versionUpdated = versionCode > storedVersionCode;
        }
        catch(PackageManager.NameNotFoundException e) {
            // Failing to find the app's own package is treated as no upgrade.
            e.printStackTrace();
            versionUpdated = false;
        }

        // && binds tighter than ||, so an upgrade shows the dialog even when pref.launch.location
        // is true or the dialog was already shown.
        if(!this.getApplicationContext().getSharedPreferences("DISCARDED_PREFERSNCES", 0).getBoolean("pref.launch.location", false) && !this.locationDialogShown || versionUpdated) {
            this.locationDialogShown = Boolean.TRUE;
            LocationPermissionDialogFragment dialog = new LocationPermissionDialogFragment();
            dialog.listener = new LocationPermissionAction(this);
            dialog.show(this.getSupportFragmentManager(), "LocationPermissionDialog");
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = true;
        if(keyCode != 4) {
            handled = false;
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
