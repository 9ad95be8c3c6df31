/*
 * Stores the network type used for a speed test under one key in a named SharedPreferences file.
 * The file is opened once through a lazily created singleton, using the mode PassiveSdkHelper
 * supplies. Failures are logged through ViewStateHelper instead of thrown.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.passivesdk.capture.PassiveSdkHelper;

public class SpeedTestPrefs {

    public SharedPreferences preferences;
    public String tag = SpeedTestPrefs.class.getSimpleName();
    public static SpeedTestPrefs instance;

    public static SpeedTestPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedTestPrefs(context);
        }
        return instance;
    }

    /**
     * preferences stays null when context is null or opening fails. Later get and set calls then
     * throw inside their try blocks and are logged, and the getter returns null.
     */
    public SpeedTestPrefs(Context context) {
        try {
            if (context != null) {
                preferences = context.getSharedPreferences("passiveSpeedTestPreference", PassiveSdkHelper.getInstance(context).getPreferenceMode());
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in PreferenceHelper : "), tag);
        }
    }


    public String getSpeedTestNetworkType2() {
        try {
            return preferences.getString("speed_test_network_type", null);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getSpeedTestNetworkType() : "), tag);
            return null;
        }
    }

    public void setSpeedTestNetworkType2(String networkType) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("speed_test_network_type", networkType);
            // apply commits to memory at once and writes to disk asynchronously, so no success
            // result is returned.
            editor.apply();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setSpeedTestNetworkType() : "), tag);

        }
    }

}
