/*
 * Holds logging state in static fields and routes each debug, info, warn or error message first to
 * logcat and then, when the config allows, into hourly text files on external storage. Each level
 * method checks the config, calls writeLogEntry to stamp the line, and writeLogEntry passes it to
 * logToFile. logToFile picks the root and the level folder, writes the line there, and then hands
 * it to writeVerboseLogs, which writes a second copy to the shared Verbose folder. Call init or
 * setContext before file logging on Android R and later, because the root there comes from
 * appContext.
 */
package com.welvador.passivesdk.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.welvador.expose.Config;
import com.welvador.expose.GenericLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logs SDK messages to logcat and, if enabled, to log files.
 */

public final class PassiveSdkLogger {

    @SuppressLint("SimpleDateFormat")
    private static final String logTag = "a";
    /**
     * Starts as a default Config, so messages are filtered by its defaults until init replaces it.
     */
    private static Config config = new Config();
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Returns a new formatter on each call rather than sharing one, because SimpleDateFormat is
     * not thread-safe. The hour-only pattern names the files, so a new file begins each hour; the
     * millisecond pattern stamps each line.
     */
    private static SimpleDateFormat createDateFormat(boolean dayDate) {
        if (dayDate) {
            return new SimpleDateFormat("dd-MM-yyyy:HH");
        }
        return new SimpleDateFormat("dd-MM-yyyy:HH:mm:ss.SSS");
    }

    /**
     * Keeps only the application context, which outlives activities. A null argument leaves any
     * earlier context in place.
     */
    public static void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * A null context keeps the earlier context, and a null config is replaced by a default one.
     * The info message above the assignment is filtered by the config that was in force before
     * this call.
     */
    public static void init(Config logConfig, Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (logConfig == null) {
            info(logTag, "Configuration is not defined properly, setting default config");
            logConfig = new Config();
        }
        config = logConfig;
    }

    /**
     * Write a line to a file.
     */

    private static void writeLine(String message, File file) {
        // Opens the file in append mode and closes it after every line, so earlier content is kept
        // and nothing stays buffered between calls. Write failures go only to logcat.
        try (
                BufferedWriter outBuffWrite = new BufferedWriter(new FileWriter(file, true))) {
            outBuffWrite.write(message);
            outBuffWrite.newLine();
        } catch (IOException e) {
            Log.e(logTag, "Exception: output() :" + e.getMessage());
        }
    }

    /**
     * Both checks use the same condition, so logcat output and file output are switched together,
     * and the config decides whether the file is actually written.
     */
    public static void debug(String tag, String msg) {
        if (config != null
                && config.isEnableLogging()
                && isLevelEnabled(GenericLogger.LogLevel.DEBUG)
                && config.isEnableLogging()
        ) {
            Log.d(tag, msg);
        }

        if (config != null
                && config.isEnableLogging()
                && isLevelEnabled(GenericLogger.LogLevel.DEBUG)
                && config.isEnableLogging()
        ) {
            writeLogEntry("D", tag, msg);
        }
    }

    /**
     * Called by logToFile after the line has been written to its level folder. D, I, E, W and V
     * lines are copied into "Logs files Verbose"; any other level falls back to targetFolder.
     */
    private static void writeVerboseLogs(String message, String sdkLevel, File sdkLogRoot, File targetFolder) {

        try {
            File subFolder;
            File logFile;
            String date;

            if ("D".equalsIgnoreCase(sdkLevel)
                    || "I".equalsIgnoreCase(sdkLevel)
                    || "E".equalsIgnoreCase(sdkLevel)
                    || "W".equalsIgnoreCase(sdkLevel)
                    || "V".equalsIgnoreCase(sdkLevel)
            ) {
                subFolder = new File(sdkLogRoot, "Logs files Verbose");
            } else {
                subFolder = targetFolder;
            }
            if (subFolder != null && !subFolder.exists()) {
                subFolder.mkdirs();
            }
            // Uses the same hour-based name as the level file, so both copies roll over together.
            date = createDateFormat(true).format(new Date());
            logFile = new File(subFolder, "Log_" + date + ".txt");

            if (!logFile.exists()) {
                boolean isFile = logFile.createNewFile();
                debug(logTag, "output, New file is created : " + isFile);
            }
            writeLine(message, logFile);

        } catch (Exception e) {
            Log.w(logTag, "Exception: writeVerboseLogs : " + e.getMessage());
        }


    }

    /**
     * Builds a line such as "<timestamp> I/Net-up" from level "I", tag "Net" and msg "up". Any
     * exception, including one from a null config, is caught and only sent to logcat.
     */
    public static void writeLogEntry(String level, String tag, String msg) {

        try {
            if (config.isToWriteLogFiles()) {
                Date date = new Date();
                String logWriteString =
                        createDateFormat(false).format(date) + " " + level + "/" + tag + "-" + msg;
                logToFile(logWriteString, level);
            }

        } catch (Exception e) {
            Log.w(logTag, "Exception in output : " + e.getMessage());

        }
    }

    /**
     * Passes only when the configured level is VERBOSE or exactly equals the message level. For
     * example, with ERROR configured, info returns false and error returns true. Levels are not
     * ranked, so DEBUG does not let ERROR through.
     */
    private static boolean isLevelEnabled(GenericLogger.LogLevel messageLevel) {
        boolean isLoggingApplicable = false;
        try {
            if (config.getLogLevel() == GenericLogger.LogLevel.VERBOSE
                    || config.getLogLevel() == messageLevel
            ) {
                isLoggingApplicable = true;
            }
        } catch (Exception e) {
            Log.w(logTag, "Exception: isLoggingApplicable() :" + e.getMessage());
        }
        return isLoggingApplicable;
    }

    public static void error(String tag, String msg) {
        if (config != null
                && config.isEnableLogging()
                && isLevelEnabled(GenericLogger.LogLevel.ERROR)
                && config.isEnableLogging()) {
            Log.e(tag, msg);
        }

        if (config != null
                && config.isEnableLogging()
                && isLevelEnabled(GenericLogger.LogLevel.ERROR)
                && config.isEnableLogging()
        ) {
            writeLogEntry("E", tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (config != null
                && config.isEnableLogging()
                && isLevelEnabled(GenericLogger.LogLevel.INFO)
                && config.isEnableLogging()
        ) {
            Log.i(tag, msg);
        }

        if (config != null
                && config.isEnableLogging()
                && isLevelEnabled(GenericLogger.LogLevel.INFO)
                && config.isEnableLogging()) {
            writeLogEntry("I", tag, msg);
        }
    }

    /**
     * From Android R onward the root is the app-specific external files directory, which needs
     * appContext. If appContext is null, the root is null and nothing is written. Older versions
     * use a PASSIVE_SDK folder at the top of shared external storage.
     */
    public static void logToFile(String message, String sdkLevel) {

        try {
            File subFolderPath = null;

            File sdkLogRoot;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                sdkLogRoot = appContext != null ? appContext.getExternalFilesDir("PASSIVE_SDK") : null;
            } else {
                String path = Environment.getExternalStorageDirectory().toString();
                sdkLogRoot = new File(path, "PASSIVE_SDK");
            }
            if (sdkLogRoot != null && !sdkLogRoot.exists()) {
                sdkLogRoot.mkdirs();
            }
            if (sdkLogRoot != null) {
                // Only D, I, E and W map to a folder. Any other level leaves subFolderPath null,
                // and new File(null, name) then resolves the file name alone as a relative path.
                if ("D".equalsIgnoreCase(sdkLevel)) {
                    subFolderPath = new File(sdkLogRoot, "Logs files Debug");
                }
                if ("I".equalsIgnoreCase(sdkLevel)) {
                    subFolderPath = new File(sdkLogRoot, "Logs files Info");
                }
                if ("E".equalsIgnoreCase(sdkLevel)) {
                    subFolderPath = new File(sdkLogRoot, "Logs files Exception");
                }
                if ("W".equalsIgnoreCase(sdkLevel)) {
                    subFolderPath = new File(sdkLogRoot, "Logs files Warn");
                }

                if (subFolderPath != null && !subFolderPath.exists()) {
                    subFolderPath.mkdirs();
                }

                String date = createDateFormat(true).format(new Date());
                File logFile = new File(subFolderPath, "Log_" + date + ".txt");

                // The debug call comes before writeLine, so when DEBUG or VERBOSE is enabled the
                // "created" note re-enters logToFile. If the file was created, that nested call
                // finds it and appends the note ahead of the message.
                if (!logFile.exists()) {
                    boolean isFile = logFile.createNewFile();
                    debug(logTag, "output, New file is created : " + isFile);
                }
                writeLine(message, logFile);
                writeVerboseLogs(message, sdkLevel, sdkLogRoot, subFolderPath);
            }

        } catch (Exception e) {
            Log.w(logTag, "Exception: SDKLogging output() :" + e.getMessage());
        }
    }

    public static void warn(String tag, String msg) {

        if (config != null
                && config.isEnableLogging()
                && isLevelEnabled(GenericLogger.LogLevel.WARN)
                && config.isEnableLogging()
        ) {
            Log.w(tag, msg);
        }

        if (config != null
                && config.isEnableLogging()
                && isLevelEnabled(GenericLogger.LogLevel.WARN)
                && config.isEnableLogging()
        ) {
            writeLogEntry("W", tag, msg);
        }
    }
}
