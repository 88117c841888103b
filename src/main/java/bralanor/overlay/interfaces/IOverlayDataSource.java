/*
 * Lets a state handler read the current overlay state and the overlay transaction details.
 */
package bralanor.overlay.interfaces;

import bralanor.overlay.OverlayTransaction;
import bralanor.overlay.states.OverlayState;

public interface IOverlayDataSource {
    OverlayState getCurrentOverlayState();

    OverlayTransaction getOverlayTransactionDetails();
}
