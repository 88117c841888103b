/*
 * Handles the overlay while it is shown in full. Destroy and minimize go to the OverlayController
 * singleton. Controller events arrive through the lifecycle methods once setLifecycleCallback
 * registers this state. onOverlayMinimized and onOverlayClosed forward to the caller's callback
 * and then ask the state listener to move to MINIMIZED or CLOSED. Creating another overlay throws
 * IllegalStateException, and maximizing again only logs.
 */
package bralanor.overlay.states;

import android.app.Activity;
import android.util.Log;

import bralanor.overlay.OverlayController;
import bralanor.overlay.interfaces.IExtendedOverlayHandler;
import bralanor.overlay.interfaces.IOverlayDataSource;
import bralanor.overlay.interfaces.IOverlayLifecycleCallback;
import bralanor.overlay.interfaces.OverlayStateChangedListener;

import java.util.HashMap;
import java.util.Map;

public class MaximizedOverlayState implements IExtendedOverlayHandler, IOverlayLifecycleCallback {

    private final Map<String, String> data = new HashMap<>();
    private OverlayStateChangedListener overlayStateChangedListener = null;
    private IOverlayLifecycleCallback lifecycleCallback;
    private static final String LOG_TAG = MinimizedOverlayState.class.getSimpleName();
    private static final OverlayState state = OverlayState.MAXIMIZED;
    private IOverlayDataSource dataSource = null;

    @Override
    public void createOverlayWithURL(Activity baseActivity, String type, String url)
            throws IllegalArgumentException {
        Log.e(LOG_TAG, "create overlay called on invalid state");
        throw new IllegalStateException("create overlay called on invalid state");
    }

    @Override
    public void destroyOverlayIfExists() {
        // call controller destroy overlay
        OverlayController.getInstance().destroyOverlay();
    }

    @Override
    public void minimizeOverlay() {
        // call controller minimize overlay
        OverlayController.getInstance().hideOverlay();
        // The MINIMIZED transition is requested as soon as hideOverlay returns, without waiting
        // for the controller's onOverlayMinimized event.
        if (this.overlayStateChangedListener != null) {
            this.overlayStateChangedListener.onOverlayStateChanged(state, OverlayState.MINIMIZED, false);
        }
    }

    @Override
    public void maximizeOverlay() {
        // Logs only, with no exception, so a repeated maximize leaves the state unchanged.
        Log.e(LOG_TAG, "maximize called on invalid state");
    }

    @Override
    public void setData(String key, String value) {
        this.data.put(key, value);
        OverlayController.getInstance().setData(key, value);
    }

    @Override
    public void setLifecycleCallback(IOverlayLifecycleCallback callback) {
        // The controller is given this state, which then forwards each event to the stored
        // callback and drives the transitions below.
        this.lifecycleCallback = callback;
        OverlayController.getInstance().setOverlayLifecycleCallback(this);
    }

    @Override
    public void setOverlayStateChangedListener(OverlayStateChangedListener overlayStateChangedListener) {
        this.overlayStateChangedListener = overlayStateChangedListener;
    }

    @Override
    public void setDataSource(IOverlayDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onOverlayVisible(boolean isCreationExecuted) {
        // Only forwarded; no transition is requested.
        if (this.lifecycleCallback != null) {
            this.lifecycleCallback.onOverlayVisible(isCreationExecuted);
        }
    }

    @Override
    public void onOverlayMinimized() {
        if (this.lifecycleCallback != null) {
            this.lifecycleCallback.onOverlayMinimized();
        }
        if (this.overlayStateChangedListener != null) {
            this.overlayStateChangedListener.onOverlayStateChanged(state,
                    OverlayState.MINIMIZED, false);
        }
    }

    /**
     * The event is dropped: neither the callback nor the listener is told.
     */
    @Override
    public void onOverlayMaximized() {

    }

    @Override
    public void onOverlayClosed() {
        // The callback is told first, then the listener is asked to move to CLOSED.
        if (this.lifecycleCallback != null) {
            this.lifecycleCallback.onOverlayClosed();
        }
        if (this.overlayStateChangedListener != null) {
            this.overlayStateChangedListener.onOverlayStateChanged(state,
                    OverlayState.CLOSED, false);
        }
    }

    @Override
    public void onURLLoaded(String url) {
        if (this.lifecycleCallback != null) {
            this.lifecycleCallback.onURLLoaded(url);
        }

    }

    @Override
    public void onError(Error error) {
        if (this.lifecycleCallback != null) {
            this.lifecycleCallback.onError(error);
        }

    }
}
