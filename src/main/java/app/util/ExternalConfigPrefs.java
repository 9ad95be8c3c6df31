/*
 * Holds one app-private SharedPreferences file for external configuration behind a lazily created
 * singleton; the Context of the first getInstance call opens it and later Contexts are ignored.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ExternalConfigPrefs {

    public static ExternalConfigPrefs instance;
    public SharedPreferences preferences;

    public static ExternalConfigPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ExternalConfigPrefs(context);
        }

        return instance;
    }

    public ExternalConfigPrefs(Context context) {
        preferences = context.getSharedPreferences("PREFERENCE_EXTERNAL_CONFIG", Context.MODE_PRIVATE);
    }
}
