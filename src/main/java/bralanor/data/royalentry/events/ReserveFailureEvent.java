/*
 * Immutable record of a failed reservation: message, error code and ticket id, all fixed at
 * construction.
 */
package bralanor.data.royalentry.events;

/**
 * Ticket reservation (mid 56) failed.
 */
public class ReserveFailureEvent {
    private final String mErrorMessage;
    private final String mErrorCode;
    private final String mTicketId;

    public ReserveFailureEvent(String errorMessage, String errorCode, String ticketId) {
        mErrorMessage = errorMessage;
        // The error code stays text, as the server sent it.
        mErrorCode = errorCode;
        mTicketId = ticketId;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
