package bralanor.RNModules.reverie.models;

/**
 * Sent on RxBus when a location fetch ends, or to ask for one; success tells whether a location
 * was obtained.
 */
public class LocationFetchUtilEvent {

    private final boolean success;

    public LocationFetchUtilEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
