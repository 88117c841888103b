/*
 * Handles overlay requests while no overlay exists. Of the overlay actions, only create and
 * maximize do anything here, and both just ask the registered state listener to move from CLOSED
 * to INIT with the flag true. Neither of them builds anything itself. Destroy and minimize throw
 * IllegalStateException, and the setters only record their values.
 */
package bralanor.overlay.states;

import android.app.Activity;
import android.util.Log;

import bralanor.overlay.interfaces.IExtendedOverlayHandler;
import bralanor.overlay.interfaces.IOverlayDataSource;
import bralanor.overlay.interfaces.IOverlayLifecycleCallback;
import bralanor.overlay.interfaces.OverlayStateChangedListener;

import java.util.HashMap;
import java.util.Map;

public class ClosedOverlayState implements IExtendedOverlayHandler {

    /**
     * Values stored by setData stay in this map only; unlike the other states, nothing is passed
     * on to OverlayController.
     */
    private final Map<String, String> data = new HashMap<>();
    private OverlayStateChangedListener overlayStateChangedListener;
    private IOverlayLifecycleCallback lifecycleCallback;
    private IOverlayDataSource dataSource;
    private static final String LOG_TAG = ClosedOverlayState.class.getSimpleName();
    private static final OverlayState state = OverlayState.CLOSED;

    @Override
    public void createOverlayWithURL(Activity baseActivity, String type, String url)
            throws IllegalArgumentException, IllegalStateException {
        // The activity, type and URL are ignored here. With no listener set, the call does nothing
        // at all.
        if (this.overlayStateChangedListener != null) {
            this.overlayStateChangedListener.onOverlayStateChanged(state, OverlayState.INIT, true);
        }
    }

    @Override
    public void destroyOverlayIfExists() throws IllegalStateException {
        Log.e(LOG_TAG, "destroy called on invalid state");
        throw new IllegalStateException("destroy called on invalid state");
    }

    @Override
    public void minimizeOverlay() throws IllegalStateException {
        Log.e(LOG_TAG, "minimize called on invalid state");
        throw new IllegalStateException("minimize called on invalid state");
    }

    @Override
    public void maximizeOverlay() throws IllegalStateException {
        Log.e(LOG_TAG, "maximize called on invalid state");
        // Logs an error but, unlike destroy and minimize, does not throw; it requests the same
        // CLOSED to INIT transition as create.
        if (this.overlayStateChangedListener != null) {
            this.overlayStateChangedListener.onOverlayStateChanged(state, OverlayState.INIT, true);
        }
    }

    @Override
    public void setData(String key, String value) {
        this.data.put(key, value);
    }

    @Override
    public void setLifecycleCallback(IOverlayLifecycleCallback callback) {
        this.lifecycleCallback = callback;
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
