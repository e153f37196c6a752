/*
 * An exception that is logged at a chosen Logger level rather than thrown, and the no-argument
 * logError uses WARN.
 */
package unnamed;

/**
 * An error that the SDK tells its caller of in the log, rather than throwing it at the app.
 */
public class SdkError extends Exception {

    public SdkError(String message) {
        super(message);
    }

    public SdkError(String message, Throwable cause) {
        super(message, cause);
    }

    public final void logError() {
        logError(Logger.Level.WARN);
    }

    public final void logError(Logger.Level level) {
        Logger.log(level, getMessage());
    }
}
