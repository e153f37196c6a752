/*
 * An SdkError whose message puts "Invalid call to " in front of the call's description.
 */
package unnamed;

/**
 * A call of the app's that the SDK can't serve, such as one without an activity.
 */
public class InvalidCallException extends SdkError {

    public InvalidCallException(String call) {
        super("Invalid call to " + call);
    }
}
