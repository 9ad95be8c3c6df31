package speedtest;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether a speed test has started and is running, kept in preferences by save().
 */
public class SpeedTestState {
    public static SpeedTestState instance;
    public final SharedPreferences preferences;
    public Boolean isStarted;
    public Boolean isRunning;

    public static synchronized SpeedTestState getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedTestState(context);
        }
        return instance;
    }

    public SpeedTestState(Context context) {
        preferences = context.getSharedPreferences("Passive_SpeedTest_Settings", Context.MODE_PRIVATE);
        isStarted = preferences.getBoolean("key_speedtest_started", false);
        isRunning = preferences.getBoolean("key_speedtest_running", false);
    }

    public void save() {
        preferences.edit().putBoolean("key_speedtest_started", isStarted)
                .putBoolean("key_speedtest_running", isRunning).apply();
    }
}
