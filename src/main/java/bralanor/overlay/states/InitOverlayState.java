/*
 * Handles the overlay while creation is under way. createOverlayWithURL asks the OverlayController
 * singleton to build the overlay. Once setLifecycleCallback has registered this object with the
 * controller, it also receives the controller's lifecycle events and forwards each one to the
 * caller's callback. When the controller reports the overlay visible, it asks the state listener
 * to move from INIT to MAXIMIZED. Destroy, minimize and maximize throw IllegalStateException.
 */
package bralanor.overlay.states;

import android.app.Activity;
import android.util.Log;

import bralanor.overlay.OverlayController;
import bralanor.overlay.OverlayType;
import bralanor.overlay.interfaces.IExtendedOverlayHandler;
import bralanor.overlay.interfaces.IOverlayDataSource;
import bralanor.overlay.interfaces.IOverlayLifecycleCallback;
import bralanor.overlay.interfaces.OverlayStateChangedListener;

import java.util.HashMap;
import java.util.Map;

public class InitOverlayState implements IExtendedOverlayHandler,
        IOverlayLifecycleCallback {

    /**
     * Local copy of each pair set through setData; the same pair also goes to the controller.
     */
    private final Map<String, String> data = new HashMap<>();
    private OverlayStateChangedListener overlayStateChangedListener = null;
    private IOverlayLifecycleCallback lifecycleCallback;
    private IOverlayDataSource dataSource;
    private static final String LOG_TAG = InitOverlayState.class
            .getSimpleName();
    private static final OverlayState state = OverlayState.INIT;

    @Override
    public void createOverlayWithURL(Activity baseActivity, String type,
                                     String url) throws IllegalStateException, IllegalArgumentException {
        // Enum.valueOf needs the exact constant name. An unknown name throws
        // IllegalArgumentException and a null one throws NullPointerException, both before the
        // controller is called.
        OverlayType oType = OverlayType.valueOf(type);
        // No state change is requested here; the move to MAXIMIZED waits for the controller to
        // call onOverlayVisible.
        OverlayController.getInstance().createOverlay(baseActivity, url, oType, true);
    }

    @Override
    public void destroyOverlayIfExists() throws IllegalStateException {
        Log.e(LOG_TAG, "destroy overlay called on incorrect state : Init");
        throw new IllegalStateException(
                "destroy overlay called on incorrect state : Init");
    }

    @Override
    public void minimizeOverlay() {
        Log.e(LOG_TAG, "minimize overlay called on incorrect state : Init");
        throw new IllegalStateException(
                "minimize overlay called on incorrect state : Init");
    }

    @Override
    public void maximizeOverlay() {
        Log.e(LOG_TAG, "maximize overlay called on incorrect state : Init");
        throw new IllegalStateException(
                "maximize overlay called on incorrect state : Init");
    }

    @Override
    public void onOverlayVisible(boolean isCreationRequested) {
        // The caller's callback is notified first, with isCreationRequested passed through
        // unchanged, and only then is the listener asked to move to MAXIMIZED.
        if (this.lifecycleCallback != null)
            this.lifecycleCallback.onOverlayVisible(isCreationRequested);
        if (this.overlayStateChangedListener != null)
            this.overlayStateChangedListener.onOverlayStateChanged(
                    state, OverlayState.MAXIMIZED, false);
    }

    @Override
    public void onOverlayMinimized() {
        // This and the other lifecycle events below are only passed through and request no
        // transition.
        if (this.lifecycleCallback != null)
            this.lifecycleCallback.onOverlayMinimized();
    }

    @Override
    public void onOverlayMaximized() {
        if (lifecycleCallback != null)
            this.lifecycleCallback.onOverlayMaximized();

    }

    @Override
    public void onOverlayClosed() {
        if (this.lifecycleCallback != null)
            this.lifecycleCallback.onOverlayClosed();
    }

    @Override
    public void onURLLoaded(String url) {
        if (this.lifecycleCallback != null)
            this.lifecycleCallback.onURLLoaded(url);
    }

    @Override
    public void onError(Error error) {
        if (this.lifecycleCallback != null)
            this.lifecycleCallback.onError(error);
    }

    @Override
    public void setData(String key, String value) {
        this.data.put(key, value);
        OverlayController.getInstance().setData(key, value);
    }

    @Override
    public void setLifecycleCallback(IOverlayLifecycleCallback callback) {
        // The controller is given this state, not the caller's callback, so events reach the
        // methods above first. A null callback still registers this state, and events then stop
        // here.
        this.lifecycleCallback = callback;
        OverlayController.getInstance().setOverlayLifecycleCallback(this);
    }

    @Override
    public void setOverlayStateChangedListener(
            OverlayStateChangedListener overlayStateChangedListener) {
        this.overlayStateChangedListener = overlayStateChangedListener;
    }

    @Override
    public void setDataSource(IOverlayDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
