package bralanor.data.royalentry.events;

/**
 * A Royal Entry message could not be handled.
 */
public class FailureEvent {
    private final String mErrorMessage;

    public FailureEvent(String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
