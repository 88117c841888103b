package bralanor.overlay.interfaces;

/**
 * Lifecycle events of the overlay browser.
 */
public interface IOverlayLifecycleCallback {
    /**
     * newCreation is true when the overlay was just created rather than shown again.
     */
    void onOverlayVisible(boolean newCreation);

    void onOverlayMinimized();

    void onOverlayMaximized();

    void onURLLoaded(String url);

    void onError(Error error);

    void onOverlayClosed();
}
