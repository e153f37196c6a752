/*
 * Singleton that logs each reported rewarded-ad error at warn level with its message.
 */
package unnamed;

/**
 * Reports what happens to rewarded ads, to the log.
 */
final class RewardReporter {

    private static final RewardReporter instance = new RewardReporter();

    static RewardReporter getInstance() {
        return instance;
    }

    void reportError(SdkError error) {
        Logger.log(Logger.Level.WARN, "Rewarded error reported: " + error.getMessage());
    }
}
