/*
 * Sends each message to logcat and, when its level is within the saved log level, appends a
 * timestamped line to a file in the app's internal files directory. The methods e, w, i and d
 * always write to logcat first, while comm writes only to the file, at debug level. writeToFile
 * reads the level and the maximum size from the LOGGING_SETTINGS preferences on every call, so a
 * value saved by setLogLevel or setLogSize applies from the next message on; file writes are
 * serialised on the class lock.
 */
package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and to the app's log file. The file takes the messages up to the log level saved
 * by the Logging settings screen, and keeps within the saved maximum size.
 */
public class LoggerUtility {

    private static final String DEBUG_TAG = "LoggerUtility";
    private static final String SP_LOGGING_SETTINGS = "LOGGING_SETTINGS";
    private static final String SP_LOG_LEVEL = "LOG_LEVEL";
    private static final String SP_LOG_SIZE = "LOG_SIZE";
    private static final String LOG_FILE_NAME = "MSCMShellLog.txt";

    /* Log levels, in the order of the option_log_level array. */
    public static final int LEVEL_NONE = 0;
    /**
     * Higher numbers are more verbose. A message reaches the file when its level is at most the
     * saved level, so LEVEL_ERROR keeps only errors and LEVEL_NONE keeps nothing, since every
     * caller passes at least 1.
     */
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARNING = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_DEBUG = 4;

    private LoggerUtility() {
    }

    public static void e(String tag, String message, Context context) {
        // String.valueOf turns a null message into the text "null" for logcat, and the
        // concatenation below does the same for the file.
        Log.e(tag, String.valueOf(message));
        writeToFile(context, LEVEL_ERROR, "E/" + tag + ": " + message);
    }

    public static void w(String tag, String message, Context context) {
        Log.w(tag, String.valueOf(message));
        writeToFile(context, LEVEL_WARNING, "W/" + tag + ": " + message);
    }

    public static void i(String tag, String message, Context context) {
        Log.i(tag, String.valueOf(message));
        writeToFile(context, LEVEL_INFO, "I/" + tag + ": " + message);
    }

    public static void d(String tag, String message, Context context) {
        Log.d(tag, String.valueOf(message));
        writeToFile(context, LEVEL_DEBUG, "D/" + tag + ": " + message);
    }

    /**
     * Writes the request/response traffic log, at debug level.
     */
    public static void comm(String message, Context context) {
        writeToFile(context, LEVEL_DEBUG, "COMM: " + message);
    }

    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), LOG_FILE_NAME);
    }

    public static int getLogLevel(Context context) {
        // With nothing saved the level is LEVEL_ERROR, so only errors reach the file.
        return getSettings(context).getInt(SP_LOG_LEVEL, LEVEL_ERROR);
    }

    public static void setLogLevel(Context context, int level) {
        getSettings(context).edit().putInt(SP_LOG_LEVEL, level).commit();
    }

    /**
     * The maximum size of the log file, in MB.
     */
    public static float getLogSize(Context context) {
        return getSettings(context).getFloat(SP_LOG_SIZE, 1f);
    }

    public static void setLogSize(Context context, float size) {
        getSettings(context).edit().putFloat(SP_LOG_SIZE, size).commit();
    }

    private static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(SP_LOGGING_SETTINGS, Context.MODE_PRIVATE);
    }

    private static synchronized void writeToFile(Context context, int level, String message) {
        // Example: with the saved level LEVEL_INFO (3), d passes 4 and returns here, while w
        // passes 2 and is written.
        if (level > getLogLevel(context)) {
            return;
        }

        String line = getTime() + " " + message + "\n";
        File logFile = getLogFile(context);
        // A file that would grow past the maximum size starts again.
        if (logFile.length() + line.length() > getLogSize(context) * 1024 * 1024) {
            // With the default 1 MB the limit is 1048576. line.length() counts chars, not encoded
            // bytes. A file of 1048570 bytes that gets a 10-char line is deleted, and the line
            // starts a new file.
            logFile.delete();
        }

        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(line);
        } catch (IOException e) {
            // A failed write is reported only to logcat, and no exception leaves the logger.
            Log.e(DEBUG_TAG, "Cannot write the log file: " + e.getMessage());
        }
    }
}
