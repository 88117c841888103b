package bralanor.data.royalentry.events;

/**
 * Cash balance request (mid 61) failed.
 */
public class CashBalanceFailureEvent {
    private final String mErrorMessage;

    public CashBalanceFailureEvent(String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
