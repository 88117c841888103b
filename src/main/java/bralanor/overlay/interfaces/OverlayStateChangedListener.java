/*
 * Told of each state change, and whether to replay the previous command in the new state.
 */
package bralanor.overlay.interfaces;

import bralanor.overlay.states.OverlayState;

public interface OverlayStateChangedListener {
    void onOverlayStateChanged(OverlayState oldState, OverlayState newState, boolean reissuePreviousCommand);
}
