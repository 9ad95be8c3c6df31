package com.welvador.callback;

import android.content.Context;
import android.util.Log;

import com.welvador.expose.Config;
import com.welvador.passivesdk.service.PassiveSdkLogger;

/**
 * Logcat logging of the active (speed test and feedback) side; on when the host's Config sets
 * enableActiveLogging.
 */
public final class SdkActiveLogging {

    private static Config config = new Config();

    public static void setConfig(Config activeConfig, Context context) {
        if (activeConfig != null) {
            config = activeConfig;
        }
        PassiveSdkLogger.setContext(context);
    }

    public static void d(String tag, String msg) {
        if (config.isEnableActiveLogging()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (config.isEnableActiveLogging()) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (config.isEnableActiveLogging()) {
            Log.e(tag, msg);
        }
    }
}
