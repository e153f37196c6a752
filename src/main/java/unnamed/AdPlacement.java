/*
 * Identity object for one native load, holding the app's listener; MainThreadDispatcher also uses
 * it as the message token.
 */
package unnamed;

/**
 * One native load of the app's, with the app's listener for it. Equal only to itself.
 */
final class AdPlacement {

    final NativeAdManager.Listener listener;

    AdPlacement(NativeAdManager.Listener listener) {
        this.listener = listener;
    }
}
