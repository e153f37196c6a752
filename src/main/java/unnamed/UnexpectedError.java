/*
 * Wraps any throwable as its cause, in an SdkError whose message is "Unexpected error: " followed
 * by the cause's toString.
 */
package unnamed;

/**
 * A fault of the SDK's own, caught where it would otherwise reach the app.
 */
public class UnexpectedError extends SdkError {

    public UnexpectedError(Throwable cause) {
        super("Unexpected error: " + cause, cause);
    }
}
