/*
 * Writes the SDK's lines under the tag "Sdk". Levels map to Android log priorities, warn formats
 * its arguments with String.format, and error adds the throwable's stack trace.
 */
package unnamed;

import android.util.Log;

/**
 * The SDK's lines in the Android log.
 */
public final class Logger {

    public enum Level {
        INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    static final String TAG = "Sdk";

    public static void log(Level level, String message) {
        Log.println(level.priority, TAG, message);
    }

    public static void info(String message) {
        log(Level.INFO, message);
    }

    public static void warn(String format, Object... args) {
        // args fill the format's placeholders, e.g. warn("Failed '%s'", url) logs "Failed 'url'".
        log(Level.WARN, String.format(format, args));
    }

    public static void error(String where, Throwable e) {
        Log.e(TAG, where, e);
    }
}
