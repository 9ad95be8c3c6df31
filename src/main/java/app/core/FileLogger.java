/*
 * Sends log messages to logcat and, when enabled, to timestamped text files on external storage.
 * logDebug, logError and logInfo each check the shared static config, write to logcat, then pass a
 * formatted line through writeLogFileEntry to output2. output2 picks a folder for each level under
 * a PASSIVE_SDK directory, appends the line to an hourly file, and writeVerboseLogs2 adds the same
 * line to a Verbose folder. On Android R and later the directory comes from the static context, so
 * nothing reaches a file until context is set.
 */
package app.core;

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

public class FileLogger {
	public static Context context;
	public static Config config = new Config();

	public static void appendLine(String finalLog, File logFile) {
		// The true flag opens in append mode, so each call adds one line and keeps what earlier
		// calls wrote; try-with-resources closes the writer even when the write fails.
		try (BufferedWriter br = new BufferedWriter(new FileWriter(logFile, true))) {
			br.write(finalLog);
			br.newLine();
		} catch (IOException e) {
			Log.e("e","Exception: SDKLogging output() :" + e.getMessage());
		}
	}
	/**
	 * The hour-only pattern becomes the log file name, so a new file starts each hour; the full
	 * pattern stamps each entry down to milliseconds.
	 */
	public static SimpleDateFormat getDateFormat(boolean withoutMinute) {
		SimpleDateFormat simpleDateFormat;
		if (withoutMinute) {
			simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy:HH");
		} else {
			simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy:HH:mm:ss.SSS");
		}
		return simpleDateFormat;
	}


	/**
	 * Logs debug information
	 *
	 * @param tag
	 * @param message
	 */
	static public void logDebug(String tag, String message) {

		// Both the logcat and file writes need logging enabled and a level match; writing to files
		// is gated again by isToWriteLogFiles in writeLogFileEntry.
		if (config != null && config.isEnableLogging()) {

			if (isLoggingApplicable2(GenericLogger.LogLevel.DEBUG) && FileLogger.config.isEnableLogging()) {
				Log.d(tag, message);
			}
			if (isLoggingApplicable2(GenericLogger.LogLevel.DEBUG) && FileLogger.config.isEnableLogging()) {
				writeLogFileEntry("D", tag, message);
			}
		}
	}

	/**
	 * Logs when error occurs
	 *
	 * @param tag
	 * @param message
	 */
	static public void logError(String tag, String message) {

		if (config != null && config.isEnableLogging()) {
			if (isLoggingApplicable2(GenericLogger.LogLevel.ERROR) && FileLogger.config.isEnableLogging()) {
				Log.e(tag, message);
			}
			if (isLoggingApplicable2(GenericLogger.LogLevel.ERROR) && FileLogger.config.isEnableLogging()) {
				writeLogFileEntry("E", tag, message);
			}
		}
	}

	/**
	 * Logs information
	 *
	 * @param tag
	 * @param message
	 */
	static public void logInfo(String tag, String message) {

		if (config != null && config.isEnableLogging()) {
			if (isLoggingApplicable2(GenericLogger.LogLevel.INFO) && FileLogger.config.isEnableLogging()) {
				Log.i(tag, message);
			}
			if (isLoggingApplicable2(GenericLogger.LogLevel.INFO) && FileLogger.config.isEnableLogging()) {
				writeLogFileEntry("I", tag, message);
			}
		}
	}

	/**
	 * Logs a caught exception or error; the callers' name for logError.
	 */
	public static void log(String tag, String message) {
		// Messages passed here follow the same level and enable checks as logError.
		logError(tag, message);
	}

	public static void output2(String finalLog, String tag) {
		try {
			File filesDir;
			// From Android R the app-specific external directory is used, which needs the static
			// context; earlier versions build the path under the shared external storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)   {
				if (context != null) {
					filesDir = context.getExternalFilesDir("PASSIVE_SDK");
				}
				else {
					filesDir = null;
				}
			}
			else {
				File home = Environment.getExternalStorageDirectory();
				filesDir = new File(home.toString(),"PASSIVE_SDK");
			}

			if (filesDir!= null && !filesDir.exists()) {
				filesDir.mkdirs();
			}

			File appLogFile = null;

			if (filesDir != null) {
				if (tag.equalsIgnoreCase("D")) {
					appLogFile = new File(filesDir, "Logs files Debug");
				}
				if (tag.equalsIgnoreCase("I")) {
					appLogFile = new File(filesDir, "Logs files Info");
				}
				if (tag.equalsIgnoreCase("E")) {
					appLogFile = new File(filesDir, "Logs files Exception");
				}
				if (tag.equalsIgnoreCase("W")) {
					appLogFile = new File(filesDir, "Logs files Warn");
				}
				if (appLogFile != null && !appLogFile.exists()) {
					appLogFile.mkdirs();
				}
				File logFile = new File(appLogFile, "Log_" + getDateFormat(true).format(new Date())
						+ ".txt");

				if (!logFile.exists()) {
					// createNewFile runs while the message string is built, before logDebug is
					// entered, so the file already exists when the nested entry reaches output2.
					FileLogger.logDebug("e","output, New file is created : "+ logFile.createNewFile());
				}

				appendLine(finalLog, logFile);

				// Each line written here is also copied to the Verbose folder.
				writeVerboseLogs2(finalLog, tag, filesDir, appLogFile);
			}
		} catch (Exception e) {
			Log.e("e","Exception in output(): " + e.getMessage());
		}
	}

	public static void writeVerboseLogs2(String finalLog, String tag, File homeDir, File appLogDir) {
		try {
			if (tag.equalsIgnoreCase("D") || tag.equalsIgnoreCase("I") ||
					tag.equalsIgnoreCase("E") || tag.equalsIgnoreCase("W") ||
					tag.equalsIgnoreCase("V")) {
				// Each of the five known tags sends the copy to "Logs files Verbose"; any other
				// tag keeps the folder the caller passed in.
				appLogDir = new File(homeDir, "Logs files Verbose");
			}

			if (appLogDir != null && !appLogDir.exists()) {
				appLogDir.mkdirs();
			}

			File logFileVerbose = new File(appLogDir, "Log_" + getDateFormat(true).format(new Date())
					+ ".txt");

			if (!logFileVerbose.exists()) {
				FileLogger.logDebug("e","output, New file is created : "+ logFileVerbose.createNewFile());
			}

			appendLine(finalLog, logFileVerbose);
		} catch(Exception e){
			Log.e("e","Exception in writeVerboseLogs(): " + e.getMessage());
		}
	}

	/**
	 * Checks whether logging level is valid or not
	 *
	 * @param methodLogLevel
	 * @return true if logging level is valid else returns false
	 */
	public static boolean isLoggingApplicable2(GenericLogger.LogLevel methodLogLevel) {

		try {
			// Matching is exact, not a threshold: with level ERROR configured, debug and info
			// calls are dropped, and with DEBUG configured, errors are dropped too. VERBOSE lets
			// every level through.
			if (GenericLogger.LogLevel.VERBOSE == config.getLogLevel() || config.getLogLevel() == methodLogLevel) {

				return true;
			}
		} catch(Exception e){
			Log.w("e","Exception: isLoggingApplicable() :" + e.getMessage());
		}
		return false;
	}

	/**
	 * Adds log to device log file
	 * @param tag
	 * @param cls
	 * @param errorMsg
	 */
	public static void writeLogFileEntry(String tag, String cls, String errorMsg) {
		try {
			if (config.isToWriteLogFiles()) {
				Date dt = new Date();
				// Builds lines like "<timestamp> E/c-message"; the level letter also chooses the
				// folder in output2.
				output2(getDateFormat(false).format(dt) + " " + tag + "/" + cls + "-" + errorMsg, tag);
			}
		} catch ( Exception e) {
			Log.e("e","Exception in output : " + e.getMessage());
		}
	}
}
