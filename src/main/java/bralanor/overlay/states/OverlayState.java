package bralanor.overlay.states;

import bralanor.overlay.interfaces.IExtendedOverlayHandler;

/**
 * States of the overlay. handler runs the operations of a state and delegate is wired to the
 * manager; both are the one instance of that state's class.
 */
public enum OverlayState {
    INIT,
    MAXIMIZED,
    MINIMIZED,
    CLOSED;

    public IExtendedOverlayHandler handler;
    public IExtendedOverlayHandler delegate;

    // Set after the constants exist, so each state class reads its own constant when it loads.
    static {
        INIT.handler = INIT.delegate = new InitOverlayState();
        MAXIMIZED.handler = MAXIMIZED.delegate = new MaximizedOverlayState();
        MINIMIZED.handler = MINIMIZED.delegate = new MinimizedOverlayState();
        CLOSED.handler = CLOSED.delegate = new ClosedOverlayState();
    }
}
