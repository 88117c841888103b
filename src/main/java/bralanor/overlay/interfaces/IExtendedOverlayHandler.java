package bralanor.overlay.interfaces;

/**
 * Overlay handler of one state, wired to the manager while that state is current.
 */
public interface IExtendedOverlayHandler extends IOverlayHandler {
    void setLifecycleCallback(IOverlayLifecycleCallback callback);

    void setOverlayStateChangedListener(OverlayStateChangedListener overlayStateChangedListener);

    void setDataSource(IOverlayDataSource dataSource);
}
