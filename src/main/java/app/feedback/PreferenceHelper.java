/*
 * Lazily creates one shared wrapper around the private "pref_feedback_passive" preferences file
 * and reads the stored device id from it.
 */
package app.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

public class PreferenceHelper {

    public static PreferenceHelper instance = null;
    public SharedPreferences sharedPreferences = null;
    public String TAG = PreferenceHelper.class.getSimpleName();

    public static PreferenceHelper getInstance(Context context) {
        // If the context is null and no instance exists yet, this returns null instead of creating
        // one.
        if (instance == null && context != null)
            instance = new PreferenceHelper(context);
        return instance;
    }

    public PreferenceHelper(Context context) {
        try {
            sharedPreferences = context.getSharedPreferences("pref_feedback_passive", Context.MODE_PRIVATE);
        } catch (Exception e) {
            // After a failure sharedPreferences stays null, so getDeviceId would then throw a
            // NullPointerException.
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in PreferenceHelper : "), TAG);
        }
    }

    public String getDeviceId() {
        // Returns null if KEY_DEVICE_ID has never been written.
        return sharedPreferences.getString("KEY_DEVICE_ID", null);
    }
}
