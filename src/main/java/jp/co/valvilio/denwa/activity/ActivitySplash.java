/*
 * Splash screen that gates entry on runtime permissions. onCreate blocks screenshots of the
 * window, records a tel: or app-scheme deep link in a static field, and checks seven permissions.
 * When all are granted, a SplashNavigationTask runs 300 ms later on a timer thread. Otherwise a
 * non-cancelable explanation dialog appears, and PhonePermissionClickListener handles its OK
 * button. For request code 1, onRequestPermissionsResult either schedules the same navigation or
 * sends the user to the app's system settings page and finishes, while the back key is swallowed
 * throughout.
 */
package jp.co.valvilio.denwa.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import app.support.PhonePermissionClickListener;
import app.support.SplashNavigationTask;
import app.speedtest.StringHelper;

import java.util.Timer;

import jp.co.valvilio.denwa.R;

/**
 * スプラッシュ画面表示アクティビティ.
 *
 */
public class ActivitySplash extends AppCompatActivity {

    /**
     * Static, so the link stays readable after this activity is gone; it is left unchanged when
     * the intent data has another prefix or there is none.
     */
    public static String deepLinkData;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Created on the thread running onCreate, so it is bound to the main looper.
     */
    public Handler handler;

    public ReviewManager appComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        appComponent = ReviewManagerFactory.create(this);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        handler = new Handler();

        Intent intent = getIntent();
        if (intent.getDataString() != null) {
            String dataString = intent.getDataString();
            // startsWith with offset 0 is a plain prefix test; only these two prefixes are
            // recorded.
            if (dataString.startsWith("tel:", 0)
                    || dataString.startsWith("rakutendenwa://", 0)) {
                deepLinkData = dataString;
            }
        }

        int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int contactPermissionCheck =  ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CONTACTS);
        int readCallLogPermissionCheck =  ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CALL_LOG);
        int writeCallLogPermissionCheck =  ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_CONTACTS);
        int writeContactlogPermissionCheck =  ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_CALL_LOG);
        int callPhonePermissionCheck =  ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE);
        int accountsPermissionCheck =  ContextCompat.checkSelfPermission(this,Manifest.permission.GET_ACCOUNTS);
        // Navigation proceeds only if all seven checks report granted; a single denial shows the
        // dialog instead.
        if (hasReadPhoneStatePermission == PackageManager.PERMISSION_GRANTED
                && contactPermissionCheck == PackageManager.PERMISSION_GRANTED
                && readCallLogPermissionCheck == PackageManager.PERMISSION_GRANTED
                && writeCallLogPermissionCheck == PackageManager.PERMISSION_GRANTED
                && writeContactlogPermissionCheck == PackageManager.PERMISSION_GRANTED
                && callPhonePermissionCheck == PackageManager.PERMISSION_GRANTED
                && accountsPermissionCheck == PackageManager.PERMISSION_GRANTED) {

            // Timer(true) runs the task on a daemon thread, so a pending timer does not keep the
            // process alive.
            Timer timer = new Timer(true);
            SplashNavigationTask task = new SplashNavigationTask(this);
            timer.schedule(task, 300);
        } else {
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("必要な権限について");
            dialogBuilder.setMessage(
                    "サンプル通話アプリでは、’連絡先のアクセス’と’通話の発信と管理’の権限が必要です。\n" +
                    "権限を許可しない場合、利用できない機能があります。\n" +
                            "権限は、\n[端末の設定]−[アプリ]−[サンプル通話]−[権限]\nで、変更が可能です。");
            dialogBuilder.setPositiveButton("OK", new PhonePermissionClickListener(this));
            // Not cancelable, so back or taps outside cannot dismiss it; only the OK button closes
            // it.
            dialogBuilder.setCancelable(false);
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 1) {
            // Only the first two results are checked: for example {GRANTED, GRANTED, DENIED} still
            // navigates, while {GRANTED} or {GRANTED, DENIED} opens settings.
            if (grantResults.length >= 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Timer timer = new Timer(true);
                SplashNavigationTask task = new SplashNavigationTask(this);
                timer.schedule(task, 300);
            } else {
                // A package: URI naming this app opens its details page in system settings, where
                // its permissions can be changed.
                Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(StringHelper.newBuilder("package:").append(getPackageName()).toString()));
                myAppSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myAppSettings);
                // The splash is finished, so it is no longer in the back stack when the user
                // leaves the settings page.
                finish();
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * 戻るキーの押下を無効にする.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key returns true; its ACTION_UP and all other keys reach
        // super, because for a non-back key the inner switch simply falls out of the outer one.
        switch (event.getAction()) {
            // キーダウン
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    // 戻るキー
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }
}
