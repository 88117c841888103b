package bralanor.overlay;

/**
 * Kind of overlay requested by name (from Unity): which of the close and minimize buttons it shows.
 */
public enum OverlayType {
    CLOSE_AND_MINIMIZE(true, true),
    CLOSE_ONLY(true, false),
    MINIMIZE_ONLY(false, true),
    NO_BUTTONS(false, false);

    private final boolean showCloseButton;
    private final boolean showMinimizeButton;

    OverlayType(boolean showCloseButton, boolean showMinimizeButton) {
        this.showCloseButton = showCloseButton;
        this.showMinimizeButton = showMinimizeButton;
    }

    public boolean shouldShowCloseButton() {
        return showCloseButton;
    }

    public boolean shouldShowMinimizeButton() {
        return showMinimizeButton;
    }
}
