/*
 * Throws an SdkError whenever the environment's key is null, which holds before init has run or
 * after the key is set back to null.
 */
package unnamed;

/**
 * Stops every call made before the SDK is initialised.
 */
final class SdkGuard {

    static void ensureInitialized() throws SdkError {
        if (SdkEnvironment.getInstance().key == null) {
            throw new SdkError("The SDK is not initialised: call SdkEnvironment.init first.");
        }
    }
}
