/*
 * Gates location collection behind runtime permissions and forwards the user to the free-call
 * screen. onStart sends the user back to ActivitySplash whenever any of seven phone and contact
 * permissions is missing. The foreground request in LocationPermissionAction and the background
 * request here both use request code 1, so one result handler serves both answers. Pressing the
 * dialog's positive button raises a flag that lets onResume continue to the free-call screen on
 * return.
 */
package app.support;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.contacts.LocationSettingsChecker;
import app.contacts.SpecialNumbers;

import com.welvador.expose.PassiveExposeApi;

import dialogs.ConfirmDialogFragment;

import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityFreeCall;
import jp.co.valvilio.denwa.activity.ActivitySplash;

/**
 * 権限チェック画面
 */
public class PermissionCheckActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it; a true value makes the next onStart skip the
     * certification-dialog check once, and that onStart resets it.
     */
    public static boolean suppressDialogCheck = false;

    /**
     * requestCode コールバック
     *
     * @param requestCode  リクエストコード
     * @param permissions  リクエスト許可したパーミッション
     * @param grantResults 許可結果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // Only the first result is read: coarse location for the request from
                // LocationPermissionAction, background location for the one from
                // showLocationDialog. Example on Android 10: a foreground grant opens the dialog,
                // then a background grant starts collection and moves on to the free-call screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // A grant that still lacks background access, such as the foreground
                        // answer, reopens the background-location dialog instead of starting
                        // collection.
                        if (!hasBackgroundLocation()) {
                            showLocationDialog();
                        } else {
                            SpecialNumbers.setCollectLocation(this, true);
                            LocationSettingsChecker locationChk = new LocationSettingsChecker(this);
                            locationChk.checkSettings();

                            startPassiveExpose();
                            launchFreeCallActivity();
                        }
                    } else {
                        // Before Android 10 foreground location is all that is needed, so a grant
                        // goes straight to collection.
                        SpecialNumbers.setCollectLocation(this, true);
                        LocationSettingsChecker locationChk = new LocationSettingsChecker(this);
                        locationChk.checkSettings();

                        startPassiveExpose();
                        launchFreeCallActivity();
                    }
                } else {
                    // A denial of either request turns collection off and stops passive exposure,
                    // printing any failure instead of rethrowing it, so the user still reaches the
                    // free-call screen.
                    Toast.makeText(this, getString(R.string.location_will_not_provided), Toast.LENGTH_SHORT).show();
                    SpecialNumbers.setCollectLocation(this, false);
                    try {
                        PassiveExposeApi.init().stopPassive(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    launchFreeCallActivity();
                }
                break;
            case 1101:
                break;
        }
        hasBackgroundLocation();
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences savedValues = getApplicationContext().getSharedPreferences("DISCARDED_PREFERSNCES",
                Context.MODE_PRIVATE);

        boolean hasCollectSetting = savedValues.getBoolean("pref.collect.setting",
                false);

        // When true, each resume resets the flag through SpecialNumbers.setCollectSetting(false)
        // and continues to the free-call flow; showLocationDialog's positive button calls
        // setCollectSetting(true) before asking for background access.
        if (hasCollectSetting) {

            SpecialNumbers.setCollectSetting(getApplicationContext(), false);
            launchFreeCallActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        int readPhoneState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);

        int readContents = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);

        int readCallLog = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG);

        int writeContents = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS);

        int writeCallLog = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALL_LOG);

        int callPhone = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);

        int readAccounts = ContextCompat.checkSelfPermission(this,
                Manifest.permission.GET_ACCOUNTS);

        // One denied permission is enough to go back to ActivitySplash; FLAG_ACTIVITY_CLEAR_TOP
        // removes activities above an existing splash instance, and finish removes this screen.
        if (readPhoneState != PackageManager.PERMISSION_GRANTED
                || readContents != PackageManager.PERMISSION_GRANTED
                || readCallLog != PackageManager.PERMISSION_GRANTED
                || writeContents != PackageManager.PERMISSION_GRANTED
                || writeCallLog != PackageManager.PERMISSION_GRANTED
                || callPhone != PackageManager.PERMISSION_GRANTED
                || readAccounts != PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(this.getApplicationContext(),
                    ActivitySplash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else {

            if (suppressDialogCheck) {
                suppressDialogCheck = false;
                return;
            }
            SharedPreferences savedValues = getApplicationContext().getSharedPreferences("DISCARDED_PREFERSNCES",
                    Context.MODE_PRIVATE);

            boolean fromFreecallFlg = savedValues.getBoolean("pref.launch.freecall",
                    true);
            // An absent key reads true, so the dialog check is skipped only when the flag is
            // stored as false, the same state in which launchFreeCallActivity still opens the
            // free-call screen.
            if (!fromFreecallFlg) {
                return;
            }

            // Closes a certification dialog left showing; the null checks cover a fragment never
            // added and a fragment whose dialog does not exist yet.
            ConfirmDialogFragment cDialog = (ConfirmDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("certificationDialog");
            if (cDialog != null) {
                Dialog dialog = cDialog.getDialog();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        cDialog.onDismiss(dialog);
                        cDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Asks for background location. Positive raises the collect-setting flag and requests
     * ACCESS_BACKGROUND_LOCATION with code 1, so the answer returns to onRequestPermissionsResult.
     * Negative skips background access but still starts passive exposure and continues to the
     * free-call flow.
     */
    public void showLocationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set title and message
        builder.setTitle(R.string.location_dialog_title);
        builder.setMessage(R.string.location_dialog_message);

        DialogInterface.OnClickListener bssListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, final int which) {
                SpecialNumbers.setCollectSetting(getApplicationContext(), true);
                ActivityCompat.requestPermissions(PermissionCheckActivity.this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
            }
        };

        DialogInterface.OnClickListener bssCancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                startPassiveExpose();
                launchFreeCallActivity();
            }
        };

        builder.setPositiveButton(R.string.dialog_not_contacts_button, bssListener);
        builder.setNegativeButton(R.string.item_cancel, bssCancelListener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Starts ActivityFreeCall only while pref.launch.freecall reads false, since an absent key
     * reads true, then calls setLaunchFreecall(true); SplashNavigationTask calls
     * setLaunchFreecall(false) on a first run.
     */
    public void launchFreeCallActivity() {

        SharedPreferences savedValues = getApplicationContext().getSharedPreferences("DISCARDED_PREFERSNCES",
                Context.MODE_PRIVATE);

        boolean launchFreeCall = savedValues.getBoolean("pref.launch.freecall",
                true);
        if (!launchFreeCall) {
            Intent intent = new Intent(PermissionCheckActivity.this, ActivityFreeCall.class);
            startActivity(intent);
            SpecialNumbers.setLaunchFreecall(getApplicationContext(), true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and keeps the window out of non-secure displays such as
        // screen recordings.
        getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
    }

    public boolean hasBackgroundLocation() {
        // Always false before Android 10, where this permission does not exist.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasLocationPermission() {

        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        int result2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Both fine and coarse must be granted; either one alone counts as no permission.
        if (result == PackageManager.PERMISSION_GRANTED
                && result2 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void startPassiveExpose() {
        // Exceptions from the library are printed and swallowed, so callers continue even if
        // passive exposure fails to start.
        try {
            PassiveExposeApi.init().startPassive(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
