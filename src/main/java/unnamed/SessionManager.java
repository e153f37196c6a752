/*
 * Keeps one shared session id, a random UUID made when the class is first loaded; reset replaces
 * it with a new random one and logs it.
 */
package unnamed;

import java.util.UUID;

/**
 * The SDK's session, which starts anew when the configuration changes.
 */
final class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private String sessionId = UUID.randomUUID().toString();

    static SessionManager getInstance() {
        return instance;
    }

    void reset() {
        sessionId = UUID.randomUUID().toString();
        Logger.info("New session " + sessionId + ".");
    }
}
