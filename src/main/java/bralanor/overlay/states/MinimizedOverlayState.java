/*
 * Handles the overlay while it is hidden. A new create request brings the hidden overlay back when
 * the data source's transaction details say the URL should resume. Otherwise the request is
 * refused through the lifecycle callback's onError. Maximize and destroy go to the
 * OverlayController singleton. The resulting state changes are requested only when the controller
 * reports back through onOverlayMaximized or onOverlayClosed, which this state receives once
 * setLifecycleCallback registers it.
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

public class MinimizedOverlayState implements IExtendedOverlayHandler,
        IOverlayLifecycleCallback {

    /**
     * Passed to onError, not thrown, when a create request cannot resume the hidden overlay.
     */
    private static final String ERROR_MSG_MULTIPLE_INSTANCE = "Only one instance of overlay can be initiated, please " +
            " complete the action pending or close the overlay";

    private final Map<String, String> data = new HashMap<>();
    private OverlayStateChangedListener overlayStateChangedListener = null;
    private IOverlayLifecycleCallback lifecycleCallback;
    private IOverlayDataSource dataSource;
    private static final String LOG_TAG = MinimizedOverlayState.class
            .getSimpleName();
    private static final OverlayState state = OverlayState.MINIMIZED;

    @Override
    public void createOverlayWithURL(Activity baseActivity, String type,
                                     String url) {
        // Requires setDataSource to have been called first, since dataSource is read directly. If
        // shouldResume(url) is true the overlay is unhidden. If it is false and a callback is set,
        // onError gets the message above. If it is false and no callback is set, the request is
        // silently dropped.
        if (dataSource.getOverlayTransactionDetails().shouldResume(url)) {
            // No transition here; see onOverlayMaximized.
            maximizeOverlay();
        }
        else if(this.lifecycleCallback != null) {
            this.lifecycleCallback.onError(new Error(ERROR_MSG_MULTIPLE_INSTANCE));
        }
    }

    /**
     * No CLOSED transition is requested here. That transition comes from onOverlayClosed once the
     * controller reports the close.
     */
    @Override
    public void destroyOverlayIfExists() {
        // call controller destroy overlay
        OverlayController.getInstance().destroyOverlay();
    }

    @Override
    public void minimizeOverlay() {
        // Logs only; it neither throws nor calls the controller.
        Log.e(LOG_TAG, "minimize overlay called on invalid state : minimize");
    }

    @Override
    public void maximizeOverlay() {
        // Unhides without requesting a transition. onOverlayMaximized does that once the
        // controller reports the overlay shown.
        OverlayController.getInstance().unhideOverlay();
    }

    @Override
    public void setData(String key, String value) {
        this.data.put(key, value);
        OverlayController.getInstance().setData(key, value);
    }

    @Override
    public void setLifecycleCallback(IOverlayLifecycleCallback callback) {
        // Registers this state with the controller so that it can forward events to the stored
        // callback and request MAXIMIZED or CLOSED. A null callback still registers it.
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

    @Override
    public void onOverlayVisible(boolean isCreationExecuted) {
        if (this.lifecycleCallback != null) {
            this.lifecycleCallback.onOverlayVisible(isCreationExecuted);
        }
    }

    @Override
    public void onOverlayMinimized() {
        // Only forwarded; no transition is requested.
        if (this.lifecycleCallback != null) {
            this.lifecycleCallback.onOverlayMinimized();
        }
    }

    @Override
    public void onOverlayMaximized() {
        // The callback is told first, then the listener is asked to move to MAXIMIZED.
        if (this.lifecycleCallback != null) {
            this.lifecycleCallback.onOverlayMaximized();
        }
        if (this.overlayStateChangedListener != null) {
            this.overlayStateChangedListener.onOverlayStateChanged(state,
                    OverlayState.MAXIMIZED, false);
        }
    }

    @Override
    public void onOverlayClosed() {
        // Same order as above, ending in a request to move to CLOSED.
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
