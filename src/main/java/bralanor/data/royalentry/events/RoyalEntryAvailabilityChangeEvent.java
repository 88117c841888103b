package bralanor.data.royalentry.events;

/**
 * Royal Entry became available or unavailable for the user.
 */
public class RoyalEntryAvailabilityChangeEvent {
    private final boolean mIsAvailable;

    public RoyalEntryAvailabilityChangeEvent(boolean isAvailable) {
        mIsAvailable = isAvailable;
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }
}
