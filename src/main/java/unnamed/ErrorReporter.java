/*
 * Logs SDK faults at error level with the stack trace, prefixed by where they happened and,
 * optionally, the ad format.
 */
package unnamed;

/**
 * Reports the SDK's own faults, to the log.
 */
final class ErrorReporter {

    static void report(String where, Throwable e) {
        Logger.error("Fault in " + where, e);
    }

    static void report(String where, AdFormat format, Throwable e) {
        Logger.error("Fault in " + where + " (" + format + ")", e);
    }
}
